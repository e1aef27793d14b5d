/*
 * Logs in with email and password. It raises the loading flag, sends the credentials with a device
 * label under a 30-second limit, and on success stores the token and user before calling
 * onAuthSuccess. Every other outcome is reported with a Toast, and the flag is cleared in finally.
 */
package com.telrenor.app.ui.screens.auth

import android.content.Context
import android.os.Build
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.storage.SessionManager
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun signIn(
    context: Context,
    sessionManager: SessionManager,
    onAuthSuccess: () -> Unit,
    loading: MutableState<Boolean>,
    apiClient: ApiClient,
    email: MutableState<String>,
    password: MutableState<String>
) {
    // Set before the request so the button shows its spinner; finally resets it on every exit,
    // including the early returns.
    loading.value = true
    try {
        // A null response means the request did not finish within 30 seconds
        val response = withTimeoutOrNull(30000L) {
            // The email is trimmed but the password is sent exactly as typed; deviceName joins
            // manufacturer and model, for example "Google Pixel 7".
            val request = mapOf(
                "identifier" to email.value.trim(),
                "password" to password.value,
                "deviceName" to "${Build.MANUFACTURER} ${Build.MODEL}"
            )
            apiClient.apiService.login(request)
        }

        if (response == null) {
            Toast.makeText(
                context,
                "Connection timeout. Please check your internet and try again.",
                Toast.LENGTH_LONG
            ).show()
            return
        }

        if (response.isSuccessful) {
            val body = response.body()
            // A 2xx response whose body is null or has success false falls through to the error
            // path below.
            if (body != null && body.success) {
                sessionManager.setToken(body.token)
                sessionManager.setCurrentUser(body.user)
                // Falls back to "User" when either user or displayName is null.
                val name = body.user?.displayName ?: "User"
                Toast.makeText(context, "Welcome back, $name!", Toast.LENGTH_SHORT).show()
                onAuthSuccess()
                return
            }
        }

        val errorMsg = parseAuthError(
            response,
            "Invalid email or password"
        )
        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show()
    } catch (e: Exception) {
        Toast.makeText(context, "Connection error: ${e.message}", Toast.LENGTH_SHORT).show()
    } finally {
        loading.value = false
    }
}
