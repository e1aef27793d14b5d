package com.telrenor.app.ui.screens.contacts

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.FriendRequestItem
import com.telrenor.app.data.models.RegisteredPhoneContact
import com.telrenor.app.data.models.UnregisteredPhoneContact
import com.telrenor.app.data.models.User
import kotlinx.coroutines.CoroutineScope

/** Builds the lazy list content of the contacts tab while a search query is entered: the found users. */
internal class ContactsListContent(
    val items: List<User>,
    val onStartChat: (String) -> Unit,
    val scope: CoroutineScope,
    val apiClient: ApiClient,
    val context: Context,
    val launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    val onVoiceCall: (Contact) -> Unit,
    val onVideoCall: (Contact) -> Unit,
    val discoverUsers: MutableState<List<User>>,
    val searchResults: MutableState<List<User>>,
    val isLoading: MutableState<Boolean>,
    val contacts: MutableState<List<Contact>>,
    val receivedRequests: MutableState<List<FriendRequestItem>>,
    val sentRequests: MutableState<List<FriendRequestItem>>,
    val isSyncingPhoneContacts: MutableState<Boolean>,
    val phoneContactsOnChitter: MutableState<List<RegisteredPhoneContact>>,
    val unregisteredPhoneContacts: MutableState<List<UnregisteredPhoneContact>>,
    val searchQuery: MutableState<String>
) : (LazyListScope) -> Unit {
    /**
     * One row per found user, keyed by user id; the row actions share the tab's state holders.
     */
    override fun invoke(listScope: LazyListScope) {
        val rowContent = ContactItemContent(
            items, onStartChat, scope, apiClient, context, launcher, onVoiceCall, onVideoCall,
            discoverUsers, searchResults, isLoading, contacts, receivedRequests, sentRequests,
            isSyncingPhoneContacts, phoneContactsOnChitter, unregisteredPhoneContacts, searchQuery
        )
        if (items.isEmpty()) {
            listScope.item {
                Text(
                    "No users found",
                    modifier = Modifier.padding(16.dp),
                    color = VyomTextSecondary,
                    fontSize = 13.sp
                )
            }
        }
        listScope.items(
            count = items.size,
            key = ItemKeyAt({ (it as User).id }, items),
            contentType = ItemContentTypeAt(NullItemLambda, items)
        ) { index ->
            with(rowContent) { invoke(index) }
        }
    }
}
