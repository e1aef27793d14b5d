/*
 * Runs the reset-password step: it marks loading, sends the reset call with a 30-second limit and
 * reports the outcome by toast. The screen moves to password sign-in only when the response
 * succeeds and its body reports success.
 */
package com.telrenor.app.ui.screens.auth

import android.content.Context
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun resetPassword(
    context: Context,
    isLoading: MutableState<Boolean>,
    apiClient: ApiClient,
    email: MutableState<String>,
    otpCode: MutableState<String>,
    password: MutableState<String>,
    authMode: MutableState<AuthMode>
) {
    isLoading.value = true
    try {
        // The limit is 30000 ms; on expiry withTimeoutOrNull yields null instead of throwing, so a
        // timeout lands in the null branch below.
        val response = withTimeoutOrNull(30000) {
            requestPasswordReset(apiClient, email, otpCode, password)
        }

        if (response == null) {
            android.widget.Toast.makeText(context, "Connection timeout. Please check your internet and try again.", android.widget.Toast.LENGTH_LONG).show()
        } else if (response.isSuccessful && response.body()?.success == true) {
            android.widget.Toast.makeText(context, "Password reset successfully! Please sign in.", android.widget.Toast.LENGTH_LONG).show()
            authMode.value = AuthMode.LOGIN_PASSWORD
        } else {
            val errorMessage = parseAuthError(response, "Invalid reset code")
            android.widget.Toast.makeText(context, errorMessage, android.widget.Toast.LENGTH_LONG).show()
        }
    } catch (e: Exception) {
        android.widget.Toast.makeText(context, "Error: ${e.message}", android.widget.Toast.LENGTH_SHORT).show()
    } finally {
        // Clearing this in finally ends the loading state on every path, including a caught
        // exception.
        isLoading.value = false
    }
}
