package com.telrenor.app.ui.screens.contacts

import android.content.Context
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import kotlinx.coroutines.CoroutineScope

/** Passes a text value together with the captured screen state to confirmContactsSearch. */
class ContactsSearchConfirmHandler(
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
     * The text goes last, after the scope, client, context and ten states. Because the states are
     * typed MutableState<*>, a misordered argument still compiles. The order must match
     * confirmContactsSearch exactly.
     */
    override fun invoke(text: String) {
        return confirmContactsSearch(scope, apiClient, context, isLoadingHolder, contactsHolder, receivedRequestsHolder, sentRequestsHolder, discoverUsersHolder, isSyncingPhoneContactsHolder, phoneContactsOnChitterHolder, unregisteredPhoneContactsHolder, searchQueryHolder, searchResultsHolder, text)
    }
}
