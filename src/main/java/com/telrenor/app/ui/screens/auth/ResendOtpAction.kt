/*
 * Asks for a fresh OTP for the current email, then sets resendCooldown to 60, which
 * ResendButtonLabel shows as the countdown.
 */
package com.telrenor.app.ui.screens.auth

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient

// Requests a new OTP and restarts the 60 s resend cooldown.
class ResendOtpAction(
    private val apiClient: ApiClient,
    private val context: Context,
    private val email: MutableState<String>,
    private val resendCooldown: MutableState<Int>
) {
    suspend operator fun invoke() {
                                        requestOtp(apiClient, email)
                                        // This runs only after requestOtp returns; if it throws,
                                        // the cooldown and the toast are both skipped.
                                        resendCooldown.value = 60
                                        Toast.makeText(context, "OTP resent to your email", Toast.LENGTH_SHORT).show()
    }
}
