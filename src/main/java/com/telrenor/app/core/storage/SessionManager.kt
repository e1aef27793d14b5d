/*
 * Persists the login token, server endpoints and signed-in user in private SharedPreferences, and
 * mirrors the user in a StateFlow for observers. The constructor reads the stored user JSON once,
 * so the flow and getCurrentUser reflect what is on disk from creation onward. Later changes go
 * through setCurrentUser, which updates the flow first and then the JSON. The server and WebSocket
 * URL accessors only keep values that contain the expected host and otherwise fall back to fixed
 * defaults. The property forms and profile getters delegate to the same accessors, so each key has
 * one source of truth.
 */
package com.telrenor.app.core.storage

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.telrenor.app.data.models.User
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SessionManager(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(
        "chitter_session_prefs", Context.MODE_PRIVATE
    )
    private val gson = Gson()

    private val KEY_TOKEN = "jwt_token"
    private val KEY_SERVER_URL = "server_url"
    private val KEY_WS_URL = "ws_url"
    private val KEY_RELEASE_URL = "release_url"
    private val KEY_USER_JSON = "current_user_json"

    private val _currentUserFlow = MutableStateFlow<User?>(null)
    val currentUserFlow: StateFlow<User?> = _currentUserFlow.asStateFlow()

    init {
        loadUser()
    }

    fun getToken(): String? = prefs.getString(KEY_TOKEN, null)
    /**
     * A null value removes the key, since SharedPreferences treats a null string as a removal.
     * apply updates memory at once and writes to disk asynchronously.
     */
    fun setToken(value: String?) = prefs.edit().putString(KEY_TOKEN, value).apply()

    fun getServerUrl(): String {
        var url = prefs.getString(KEY_SERVER_URL, "https://server.example") ?: "https://server.example"
        // A stored value without the expected host is overwritten with the default and saved back,
        // so later reads take the plain path.
        if (!url.contains("server.example")) {
            url = "https://server.example"
            prefs.edit().putString(KEY_SERVER_URL, url).apply()
        }
        return url
    }
    
    fun setServerUrl(value: String) {
        var url = value
        // Any value without the expected host is stored as the default instead, so the caller's
        // URL can be replaced without notice; setWsUrl follows the same rule.
        if (!url.contains("server.example")) {
            url = "https://server.example"
        }
        prefs.edit().putString(KEY_SERVER_URL, url).apply()
    }

    fun getWsUrl(): String {
        var url = prefs.getString(KEY_WS_URL, "wss://server.example/ws") ?: "wss://server.example/ws"
        if (!url.contains("server.example")) {
            url = "wss://server.example/ws"
            prefs.edit().putString(KEY_WS_URL, url).apply()
        }
        return url
    }
    
    fun setWsUrl(value: String) {
        var url = value
        if (!url.contains("server.example")) {
            url = "wss://server.example/ws"
        }
        prefs.edit().putString(KEY_WS_URL, url).apply()
    }

    // The release file UpdateChecker reads; only URLs containing "app-downloads.example" are returned.
    fun getReleaseUrl(): String = prefs.getString(KEY_RELEASE_URL, null)?.takeIf { it.contains("app-downloads.example") }
        ?: "https://app-downloads.example/release.json"
    fun setReleaseUrl(value: String) = prefs.edit().putString(KEY_RELEASE_URL, value).apply()

    fun getCurrentUser(): User? = _currentUserFlow.value

    fun setCurrentUser(value: User?) {
        _currentUserFlow.value = value
        // A null user stores a null string, which removes the key, so the next construction starts
        // with no user.
        val json = value?.let { gson.toJson(it) }
        prefs.edit().putString(KEY_USER_JSON, json).apply()
    }

    /**
     * Needs both a non-empty token and an in-memory user. A token alone, for example after the
     * user JSON failed to parse, counts as logged out.
     */
    fun isLoggedIn(): Boolean =
        getToken()?.isNotEmpty() == true && getCurrentUser() != null

    // Property forms of the accessors above; the JVM names keep them apart from the functions.
    var token: String?
        @JvmName("tokenProperty") get() = getToken()
        @JvmName("tokenProperty") set(value) { setToken(value) }
    var currentUser: User?
        @JvmName("currentUserProperty") get() = getCurrentUser()
        @JvmName("currentUserProperty") set(value) { setCurrentUser(value) }

    // The signed-in user's profile fields; null when no user is stored.
    val avatarUrl: String? get() = getCurrentUser()?.avatarUrl
    /**
     * A blank display name such as "  " maps to null, so callers can fall back with ?:.
     */
    val nickname: String? get() = getCurrentUser()?.displayName?.takeIf { it.isNotBlank() }
    val phone: String? get() = getCurrentUser()?.phone

    private fun loadUser() {
        val json = prefs.getString(KEY_USER_JSON, null)
        if (!json.isNullOrEmpty()) {
            try {
                _currentUserFlow.value = gson.fromJson(json, User::class.java)
            } catch (e: Exception) {
                _currentUserFlow.value = null
            }
        }
    }

    /**
     * Clears the token and the user and pushes null to currentUserFlow so observers see the
     * logout. The server, WebSocket and release URLs are kept.
     */
    fun clearSession() {
        setToken(null)
        setCurrentUser(null)
        prefs.edit().remove(KEY_TOKEN).remove(KEY_USER_JSON).apply()
    }
}
