/*
 * Fetches users matching a search query and publishes them to the tab's result state, but only
 * after a fully successful response.
 */
package com.telrenor.app.ui.screens.contacts

import androidx.compose.runtime.MutableState

import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.User

internal suspend fun runUserSearch(
    apiClient: ApiClient,
    query: String,
    tabSearchResults: MutableState<List<User>>
) {
    try {
        // Trimming means an input of "  ann " is sent as "ann".
        val response = apiClient.apiService.searchUsers(query.trim())
        // On an HTTP error, success != true, a null body or a thrown exception, the earlier
        // results are left in place rather than cleared.
        if (response.isSuccessful && response.body()?.success == true) {
            val body = response.body() ?: return
            tabSearchResults.value = body.users
        }
    } catch (e: Exception) {
        // Ignore
    }
}
