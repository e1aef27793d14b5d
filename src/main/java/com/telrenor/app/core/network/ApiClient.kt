package com.telrenor.app.core.network

import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.data.models.Conversation
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * REST access for the whole app. Every request carries "Authorization: Bearer <token>" while the
 * session holds a token. The service is built on the session's server URL and rebuilt when that
 * setting changes, so a new URL applies from the next call on.
 */
class ApiClient(private val sessionManager: SessionManager) {

    private val okHttpClient: OkHttpClient = SslHelper.configureUniversalSsl(
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = sessionManager.getToken()
                val request = if (token.isNullOrEmpty()) {
                    chain.request()
                } else {
                    chain.request().newBuilder().header("Authorization", "Bearer $token").build()
                }
                chain.proceed(request)
            }
    ).build()

    private var serviceBaseUrl: String? = null
    private var service: VyomApiService? = null

    /**
     * Retrofit needs a base URL ending in '/', and the paths in VyomApiService are relative to it.
     */
    @get:JvmName("currentApiService")
    val apiService: VyomApiService
        @Synchronized get() {
            val serverUrl = sessionManager.getServerUrl()
            val baseUrl = if (serverUrl.endsWith("/")) serverUrl else "$serverUrl/"
            service?.let { if (baseUrl == serviceBaseUrl) return it }
            val created = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(VyomApiService::class.java)
            serviceBaseUrl = baseUrl
            service = created
            return created
        }

    fun getApiService(): VyomApiService = apiService

    /**
     * The same service; its editMessage(id, EditMessageRequest) returns the reply body itself and
     * throws on a non-2xx status.
     */
    val api: VyomApiService
        get() = apiService

    /**
     * Adds a user to a group and returns the group as the server now holds it.
     */
    suspend fun addGroupMember(conversationId: String, userId: String): Result<Conversation> {
        return try {
            val response = apiService.addGroupMember(conversationId, mapOf("userId" to userId))
            val body = response.body()
            if (response.isSuccessful && body != null && body.success && body.conversation != null) {
                Result.success(body.conversation)
            } else {
                Result.failure(Exception(body?.error ?: "Add member failed with HTTP ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Asks the server for the latest release, telling it who asks (device maker, version, platform
     * and release channel).
     */
    suspend fun checkForUpdates(
        handle: String,
        version: String,
        platform: String,
        channel: String
    ): ApiResult<AppVersionResponse> {
        return try {
            val response = apiService.getAppVersion(handle, version, platform, channel)
            val body = response.body()
            if (response.isSuccessful && body != null && body.success) {
                ApiResult.Success(body)
            } else {
                ApiResult.Error(body?.error ?: "Update check failed with HTTP ${response.code()}")
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "Network error")
        }
    }

    /**
     * Makes a server-relative media path absolute: "/f/a.jpg" or "f/a.jpg" becomes
     * "<server>/f/a.jpg". Absolute URLs pass through; null or blank gives null.
     */
    fun getFullUrl(path: String?): String? {
        if (path.isNullOrBlank()) return null
        if (path.contains("://")) return path
        return sessionManager.getServerUrl().trimEnd('/') + "/" + path.trimStart('/')
    }
}
