package com.telrenor.app.core.update

import com.google.gson.Gson
import com.telrenor.app.core.network.AppVersionResponse
import com.telrenor.app.core.network.SslHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Checks the public release file at [releaseUrl] (SessionManager's release URL setting), which has
 * the fields of AppVersionResponse, independently of the chat server.
 */
object UpdateChecker {
    /**
     * The published release when it is newer than this build; null when it is not, or when the
     * file cannot be read.
     */
    suspend fun checkForUpdate(releaseUrl: String): UpdateInfo? = withContext(Dispatchers.IO) {
        try {
            val client = SslHelper.configureUniversalSsl(OkHttpClient.Builder()).build()
            client.newCall(Request.Builder().url(releaseUrl).build()).execute().use { response ->
                val json = response.body?.string()
                if (!response.isSuccessful || json == null) return@withContext null
                Gson().fromJson(json, AppVersionResponse::class.java)?.update?.takeIf { it.isUpdateAvailable }
            }
        } catch (e: Exception) {
            null
        }
    }
}
