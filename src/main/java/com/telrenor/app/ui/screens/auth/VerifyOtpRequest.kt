/*
 * Sends the code with the new account's details to the verify-and-set-password call and returns
 * the raw response.
 */
package com.telrenor.app.ui.screens.auth

import android.os.Build
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.network.AuthResponse
import retrofit2.Response

internal suspend fun verifyOtpRequest(
    apiClient: ApiClient,
    email: MutableState<String>,
    otpCode: MutableState<String>,
    password: MutableState<String>,
    displayName: MutableState<String>,
    username: MutableState<String>
): Response<AuthResponse> {
    // Every text value is trimmed except the password, which goes as typed; deviceName joins
    // manufacturer and model with one space.
    return apiClient.apiService.verifyAndSetPassword(
        mapOf(
            "identifier" to email.value.trim(),
            "otp" to otpCode.value.trim(),
            "password" to password.value,
            "displayName" to displayName.value.trim(),
            "username" to username.value.trim(),
            "deviceName" to "${Build.MANUFACTURER} ${Build.MODEL}"
        )
    )
}
