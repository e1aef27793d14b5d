/*
 * Sends the forgot-password request with the trimmed email as the single "email" entry of the
 * body, and returns the raw Retrofit response unchecked for the caller to inspect.
 */
package com.telrenor.app.ui.screens.auth

import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.network.GenericResponse
import retrofit2.Response

class ForgotPasswordRequestCall(private val apiClient: ApiClient, private val email: MutableState<String>) {
    suspend operator fun invoke(): Response<GenericResponse> {
                                            return apiClient.getApiService().forgotPasswordRequest(mapOf("email" to email.value.trim()))
    }
}
