package com.telrenor.app.ui.screens.contacts

import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The keyboard's search action: searches users for the text in the field again. */
internal class ContactsTextConfirmHandler(
    val scope: CoroutineScope,
    val apiClient: ApiClient,
    val searchResults: MutableState<List<User>>
) : (String) -> Unit {
    override fun invoke(text: String) {
        if (text.isNotBlank()) {
            scope.launch { runUserSearch(apiClient, text, searchResults) }
        }
    }
}
