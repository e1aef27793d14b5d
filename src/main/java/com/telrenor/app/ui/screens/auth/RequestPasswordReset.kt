/*
 * Sends the password-reset call with the email and code trimmed of edge whitespace, while the new
 * password is sent unchanged, and returns the response as is.
 */
package com.telrenor.app.ui.screens.auth

import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient

internal suspend fun requestPasswordReset(
    apiClient: ApiClient,
    email: MutableState<String>,
    otpCode: MutableState<String>,
    password: MutableState<String>
) = apiClient.apiService.forgotPasswordReset(
    mapOf(
        "email" to email.value.trim(),
        "otp" to otpCode.value.trim(),
        "newPassword" to password.value
    )
)
