package com.telrenor.app.ui.screens.contacts

import android.content.Context
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import kotlinx.coroutines.CoroutineScope

/** Passes a text value together with the captured screen state to handleContactsSearchChange. */
class ContactsSearchChangeHandler(
    val scope: CoroutineScope,
    val apiClient: ApiClient,
    val context: Context,
    val isLoadingHolder: MutableState<*>,
    val contactsHolder: MutableState<*>,
    val receivedRequestsHolder: MutableState<*>,
    val sentRequestsHolder: MutableState<*>,
    val discoverUsersHolder: MutableState<*>,
    val isSyncingPhoneContactsHolder: MutableState<*>,
    val phoneContactsOnChitterHolder: MutableState<*>,
    val unregisteredPhoneContactsHolder: MutableState<*>,
    val searchQueryHolder: MutableState<*>,
    val searchResultsHolder: MutableState<*>
) : (String) -> Unit {
    /**
     * The incoming text is appended after the ten captured states. Those states all share one
     * wildcard type, so the compiler cannot catch a swapped position. Keep the order aligned with
     * handleContactsSearchChange.
     */
    override fun invoke(text: String) {
        return handleContactsSearchChange(scope, apiClient, context, isLoadingHolder, contactsHolder, receivedRequestsHolder, sentRequestsHolder, discoverUsersHolder, isSyncingPhoneContactsHolder, phoneContactsOnChitterHolder, unregisteredPhoneContactsHolder, searchQueryHolder, searchResultsHolder, text)
    }
}
