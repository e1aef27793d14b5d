/*
 * Requests an emailed reset code: it sets loading, sends the forgot-password request with a
 * 30-second limit and reports the result by toast. On success it sets a 60 cooldown and moves the
 * screen to the second forgot-password step. Loading is cleared in finally.
 */
package com.telrenor.app.ui.screens.auth

import android.content.Context
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun sendResetOtp(
    context: Context,
    isLoading: MutableState<Boolean>,
    apiClient: ApiClient,
    email: MutableState<String>,
    resendCooldown: MutableState<Int>,
    authMode: MutableState<AuthMode>
) {
    isLoading.value = true
    try {
        // Builds the request object and invokes it; a timeout yields null and is reported as a
        // connection timeout.
        val response = withTimeoutOrNull(30000) {
            ForgotPasswordRequestCall(apiClient, email)()
        }

        if (response == null) {
            android.widget.Toast.makeText(context, "Connection timeout. Please check your internet and try again.", android.widget.Toast.LENGTH_LONG).show()
        } else if (response.isSuccessful && response.body()?.success == true) {
            android.widget.Toast.makeText(context, "Password reset code sent to your email!", android.widget.Toast.LENGTH_SHORT).show()
            // 60 is stored only on success, so failed attempts leave the cooldown unchanged.
            resendCooldown.value = 60
            authMode.value = AuthMode.FORGOT_PASSWORD_STEP2
        } else {
            val errorMessage = parseAuthError(response, "No account found with this email")
            android.widget.Toast.makeText(context, errorMessage, android.widget.Toast.LENGTH_LONG).show()
        }
    } catch (e: Exception) {
        android.widget.Toast.makeText(context, "Network error: ${e.message}", android.widget.Toast.LENGTH_SHORT).show()
    } finally {
        isLoading.value = false
    }
}
