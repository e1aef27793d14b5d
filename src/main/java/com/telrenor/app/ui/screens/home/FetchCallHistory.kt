/*
 * Fetches call history and returns the Retrofit response unchecked, leaving status and success
 * checks to applyLoadedData.
 */
package com.telrenor.app.ui.screens.home

import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.network.CallHistoryResponse
import retrofit2.Response

suspend fun fetchCallHistory(apiClient: ApiClient): Response<CallHistoryResponse> {
    return apiClient.apiService.getCallHistory()
}
