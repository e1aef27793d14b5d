package com.telrenor.app.ui.screens.contacts

import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The search field's text change: stores the query and searches users for it. */
internal class ContactsTextHandler(
    val scope: CoroutineScope,
    val apiClient: ApiClient,
    val searchQuery: MutableState<String>,
    val searchResults: MutableState<List<User>>
) : (String) -> Unit {
    /**
     * A blank query clears the results, which brings the sections back.
     */
    override fun invoke(text: String) {
        searchQuery.value = text
        if (text.isBlank()) {
            searchResults.value = emptyList()
        } else {
            scope.launch { runUserSearch(apiClient, text, searchResults) }
        }
    }
}
