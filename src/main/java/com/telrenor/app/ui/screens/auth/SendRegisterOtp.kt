/*
 * Requests a registration code and, on success, moves the auth flow to its code-entry step. The
 * loading flag is set first and cleared in finally on every path, including the early timeout
 * return.
 */
package com.telrenor.app.ui.screens.auth

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun sendRegisterOtp(
    context: Context,
    isLoading: MutableState<Boolean>,
    apiClient: ApiClient,
    email: MutableState<String>,
    resendCooldown: MutableState<Int>,
    authMode: MutableState<AuthMode>
) {
    isLoading.value = true
    try {
        // withTimeoutOrNull yields null instead of throwing once 30,000 ms pass, and the next
        // check turns that null into a timeout message.
        val resp = withTimeoutOrNull(30_000L) {
            sendOtpRequest(apiClient, email)
        }
        if (resp == null) {
            Toast.makeText(context, "Connection timeout. Please check your internet and try again.", Toast.LENGTH_LONG).show()
            return
        }
        // Both a 2xx status and a body whose success is true are needed; a 200 with a null body
        // falls to the error branch.
        if (resp.isSuccessful && resp.body()?.success == true) {
            Toast.makeText(context, "Verification OTP sent to your email!", Toast.LENGTH_SHORT).show()
            // The cooldown is set before the mode switch.
            resendCooldown.value = 60
            authMode.value = AuthMode.REGISTER_OTP_STEP2
        } else {
            val errorMsg = parseAuthError(resp, "Failed to send OTP")
            Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show()
        }
    } catch (e: Exception) {
        Toast.makeText(context, "Network error: ${e.message}", Toast.LENGTH_SHORT).show()
    } finally {
        isLoading.value = false
    }
}
