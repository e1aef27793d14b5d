/*
 * Sends the trimmed email as an EMAIL-type identifier to the OTP endpoint and returns the raw
 * Retrofit response, leaving status and body checks to the caller.
 */
package com.telrenor.app.ui.screens.auth

import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.network.SendOtpResponse
import retrofit2.Response

internal suspend fun requestOtp(apiClient: ApiClient, email: MutableState<String>): Response<SendOtpResponse> {
    val request = mapOf(
        "identifier" to email.value.trim(),
        "type" to "EMAIL"
    )
    return apiClient.apiService.requestOtp(request)
}
