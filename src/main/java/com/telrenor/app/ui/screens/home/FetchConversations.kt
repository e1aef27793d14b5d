/*
 * Fetches conversations and returns the raw Retrofit response, so a non-2xx status comes back as a
 * response rather than being thrown.
 */
package com.telrenor.app.ui.screens.home

import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.network.ConversationsResponse
import retrofit2.Response

suspend fun fetchConversations(apiClient: ApiClient): Response<ConversationsResponse> {
    return apiClient.apiService.getConversations()
}
