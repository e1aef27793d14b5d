/*
 * Posts the trimmed email with a fixed verification type and returns the raw Retrofit response,
 * leaving status and body checks to the caller.
 */
package com.telrenor.app.ui.screens.auth

import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.network.SendOtpResponse
import androidx.compose.runtime.MutableState
import retrofit2.Response

internal suspend fun sendOtpRequest(apiClient: ApiClient, email: MutableState<String>): Response<SendOtpResponse> {
    return apiClient.apiService.sendOtp(
        mapOf(
            "email" to email.value.trim(),
            "type" to "verification"
        )
    )
}
