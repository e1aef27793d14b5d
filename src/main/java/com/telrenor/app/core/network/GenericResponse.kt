/*
 * Gson-mapped reply holding just a success flag and optional message and error texts.
 */
package com.telrenor.app.core.network

import com.google.gson.annotations.SerializedName

data class GenericResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("error") val error: String?
)
