package com.telrenor.app.ui.screens.auth

import com.google.gson.Gson
import com.google.gson.JsonObject
import retrofit2.Response

/**
 * The server's own words for a failed auth reply: "error" (else "message") of the body when the
 * status is 2xx but success is false, else of the error body; [fallback] when neither has one.
 */
internal fun parseAuthError(response: Response<*>, fallback: String): String {
    return try {
        val json = if (response.isSuccessful) {
            Gson().toJsonTree(response.body()).takeIf { it.isJsonObject }?.asJsonObject
        } else {
            response.errorBody()?.string()?.let { Gson().fromJson(it, JsonObject::class.java) }
        }
        val error = json?.get("error")?.takeIf { it.isJsonPrimitive }?.asString
        val message = json?.get("message")?.takeIf { it.isJsonPrimitive }?.asString
        error?.takeIf { it.isNotBlank() } ?: message?.takeIf { it.isNotBlank() } ?: fallback
    } catch (e: Exception) {
        fallback
    }
}
