@file:Suppress("UNCHECKED_CAST")

package com.telrenor.app.ui.screens.contacts

import android.Manifest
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
import kotlinx.coroutines.launch

// The handler classes hold the tab's states untyped; these functions give each state its type
// back, by position. ContactsTab builds the handlers with the states in these orders.

/**
 * Result of the tab's permission request. States in loadContactsTabData's order: isLoading,
 * contacts, receivedRequests, sentRequests, discoverUsers, then isSyncingPhoneContacts,
 * phoneContactsOnChitter, unregisteredPhoneContacts, searchQuery, searchResults. A granted
 * READ_CONTACTS reloads the tab, which now syncs the phone contacts too; results for the call
 * permissions change nothing here (the user taps the call again).
 */
internal fun handleContactsPermissionResult(
    scope: CoroutineScope,
    apiClient: ApiClient,
    isLoading: MutableState<*>,
    contacts: MutableState<*>,
    receivedRequests: MutableState<*>,
    sentRequests: MutableState<*>,
    discoverUsers: MutableState<*>,
    context: Context,
    isSyncingPhoneContacts: MutableState<*>,
    phoneContactsOnChitter: MutableState<*>,
    unregisteredPhoneContacts: MutableState<*>,
    searchQuery: MutableState<*>,
    searchResults: MutableState<*>,
    result: Map<*, *>
) {
    if (result[Manifest.permission.READ_CONTACTS] == true) {
        confirmContactsSearch(scope, apiClient, context, isLoading, contacts, receivedRequests, sentRequests, discoverUsers, isSyncingPhoneContacts, phoneContactsOnChitter, unregisteredPhoneContacts, searchQuery, searchResults, searchQuery.value as String)
    }
}

/**
 * The search field's text change, with the states in the order of handleContactsPermissionResult:
 * stores the query and searches users for it; a blank query clears the results, which brings the
 * sections back.
 */
internal fun handleContactsSearchChange(
    scope: CoroutineScope,
    apiClient: ApiClient,
    context: Context,
    isLoading: MutableState<*>,
    contacts: MutableState<*>,
    receivedRequests: MutableState<*>,
    sentRequests: MutableState<*>,
    discoverUsers: MutableState<*>,
    isSyncingPhoneContacts: MutableState<*>,
    phoneContactsOnChitter: MutableState<*>,
    unregisteredPhoneContacts: MutableState<*>,
    searchQuery: MutableState<*>,
    searchResults: MutableState<*>,
    text: String
) {
    (searchQuery as MutableState<String>).value = text
    if (text.isBlank()) {
        (searchResults as MutableState<List<User>>).value = emptyList()
    } else {
        scope.launch { runUserSearch(apiClient, text, searchResults as MutableState<List<User>>) }
    }
}

/**
 * The keyboard's search action, and a granted READ_CONTACTS: reloads the whole tab, the results for
 * the query included.
 */
internal fun confirmContactsSearch(
    scope: CoroutineScope,
    apiClient: ApiClient,
    context: Context,
    isLoading: MutableState<*>,
    contacts: MutableState<*>,
    receivedRequests: MutableState<*>,
    sentRequests: MutableState<*>,
    discoverUsers: MutableState<*>,
    isSyncingPhoneContacts: MutableState<*>,
    phoneContactsOnChitter: MutableState<*>,
    unregisteredPhoneContacts: MutableState<*>,
    searchQuery: MutableState<*>,
    searchResults: MutableState<*>,
    text: String
) {
    loadContactsTabData(
        scope, apiClient,
        isLoading as MutableState<Boolean>,
        contacts as MutableState<List<Contact>>,
        receivedRequests as MutableState<List<FriendRequestItem>>,
        sentRequests as MutableState<List<FriendRequestItem>>,
        discoverUsers as MutableState<List<User>>,
        context,
        isSyncingPhoneContacts as MutableState<Boolean>,
        phoneContactsOnChitter as MutableState<List<RegisteredPhoneContact>>,
        unregisteredPhoneContacts as MutableState<List<UnregisteredPhoneContact>>,
        searchQuery as MutableState<String>,
        searchResults as MutableState<List<User>>
    )
}

/**
 * The tab's list while a search query is entered: one row per found user, keyed by user id. The
 * callbacks are onStartChat (user id), onVoiceCall and onVideoCall (Contact); the states come in
 * SearchResultItemContent's order: discoverUsers, searchResults, isLoading, contacts,
 * receivedRequests, sentRequests, isSyncingPhoneContacts, phoneContactsOnChitter,
 * unregisteredPhoneContacts, searchQuery.
 */
internal fun contactsSearchResultsContent(
    items: List<*>,
    onStartChat: Function1<*, *>,
    scope: CoroutineScope,
    apiClient: ApiClient,
    context: Context,
    launcher: ManagedActivityResultLauncher<*, *>,
    onVoiceCall: Function1<*, *>,
    onVideoCall: Function1<*, *>,
    discoverUsers: MutableState<*>,
    searchResults: MutableState<*>,
    isLoading: MutableState<*>,
    contacts: MutableState<*>,
    receivedRequests: MutableState<*>,
    sentRequests: MutableState<*>,
    isSyncingPhoneContacts: MutableState<*>,
    phoneContactsOnChitter: MutableState<*>,
    unregisteredPhoneContacts: MutableState<*>,
    searchQuery: MutableState<*>,
    listScope: LazyListScope
) {
    val users = items as List<User>
    val rowContent = SearchResultItemContent(
        users, onStartChat as (String) -> Unit, scope, apiClient, context,
        launcher as ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
        onVoiceCall as (Contact) -> Unit, onVideoCall as (Contact) -> Unit,
        discoverUsers as MutableState<List<User>>, searchResults as MutableState<List<User>>,
        isLoading as MutableState<Boolean>, contacts as MutableState<List<Contact>>,
        receivedRequests as MutableState<List<FriendRequestItem>>, sentRequests as MutableState<List<FriendRequestItem>>,
        isSyncingPhoneContacts as MutableState<Boolean>, phoneContactsOnChitter as MutableState<List<RegisteredPhoneContact>>,
        unregisteredPhoneContacts as MutableState<List<UnregisteredPhoneContact>>, searchQuery as MutableState<String>
    )
    if (users.isEmpty()) {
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
        count = users.size,
        key = ItemKeyAt({ (it as User).id }, users),
        contentType = ItemContentTypeAt(SearchResultNullContentType, users)
    ) { index ->
        with(rowContent) { invoke(index) }
    }
}
