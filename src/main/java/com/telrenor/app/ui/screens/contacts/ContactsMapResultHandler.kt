package com.telrenor.app.ui.screens.contacts

import android.Manifest
import android.content.Context
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.FriendRequestItem
import com.telrenor.app.data.models.RegisteredPhoneContact
import com.telrenor.app.data.models.UnregisteredPhoneContact
import com.telrenor.app.data.models.User
import kotlinx.coroutines.CoroutineScope

/** Result of the contacts tab's permission request, with the captured screen state. */
internal class ContactsMapResultHandler(
    val scope: CoroutineScope,
    val apiClient: ApiClient,
    val isLoading: MutableState<Boolean>,
    val contacts: MutableState<List<Contact>>,
    val receivedRequests: MutableState<List<FriendRequestItem>>,
    val sentRequests: MutableState<List<FriendRequestItem>>,
    val discoverUsers: MutableState<List<User>>,
    val context: Context,
    val isSyncingPhoneContacts: MutableState<Boolean>,
    val phoneContactsOnChitter: MutableState<List<RegisteredPhoneContact>>,
    val unregisteredPhoneContacts: MutableState<List<UnregisteredPhoneContact>>,
    val searchQuery: MutableState<String>,
    val searchResults: MutableState<List<User>>
) : (Map<String, Boolean>) -> Unit {
    /**
     * A granted READ_CONTACTS reloads the tab, which now syncs the phone contacts too. Results for
     * the call permissions change nothing here: the user taps the call again.
     */
    override fun invoke(result: Map<String, Boolean>) {
        if (result[Manifest.permission.READ_CONTACTS] == true) {
            loadContactsTabData(scope, apiClient, isLoading, contacts, receivedRequests, sentRequests, discoverUsers, context, isSyncingPhoneContacts, phoneContactsOnChitter, unregisteredPhoneContacts, searchQuery, searchResults)
        }
    }
}
