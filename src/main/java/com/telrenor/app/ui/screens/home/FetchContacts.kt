/*
 * Fetches contacts and returns the raw Retrofit response, and thrown network errors reach the
 * caller.
 */
package com.telrenor.app.ui.screens.home

import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.network.ContactsResponse
import retrofit2.Response

suspend fun fetchContacts(apiClient: ApiClient): Response<ContactsResponse> {
    return apiClient.apiService.getContacts()
}
