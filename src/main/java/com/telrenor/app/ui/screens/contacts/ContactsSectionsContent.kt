/*
 * Fills a lazy list with the contacts tab sections in a fixed order: a syncing notice, registered
 * phone contacts, friends, the discover header and users, then invite candidates. Each pass reads
 * the current values of the shared MutableState holders, so the list reflects whatever they hold
 * at that moment. Each section builds one row-content object over its list. The row, key and
 * content type for an index all read that same list. Most row builders also receive the shared
 * state holders and callbacks.
 */
package com.telrenor.app.ui.screens.contacts

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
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

/**
 * Builds the lazy list content of the contacts tab without a search query: phone contacts on
 * Chitter, friends, people to discover and phone contacts to invite.
 */
internal class ContactsSectionsContent(
    val distinctContacts: List<Contact>,
    val distinctDiscoverUsers: List<User>,
    val isSyncingPhoneContacts: MutableState<Boolean>,
    val phoneContactsOnChitter: MutableState<List<RegisteredPhoneContact>>,
    val unregisteredPhoneContacts: MutableState<List<UnregisteredPhoneContact>>,
    val context: Context,
    val onStartChat: (String) -> Unit,
    val launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    val onVoiceCall: (Contact) -> Unit,
    val onVideoCall: (Contact) -> Unit,
    val scope: CoroutineScope,
    val apiClient: ApiClient,
    val isLoading: MutableState<Boolean>,
    val contacts: MutableState<List<Contact>>,
    val receivedRequests: MutableState<List<FriendRequestItem>>,
    val sentRequests: MutableState<List<FriendRequestItem>>,
    val discoverUsers: MutableState<List<User>>,
    val searchQuery: MutableState<String>,
    val searchResults: MutableState<List<User>>
) : (LazyListScope) -> Unit {
    /**
     * All sections share one list, so each key carries its section's prefix: one person may be a
     * phone contact and a friend at once.
     */
    override fun invoke(listScope: LazyListScope): Unit = with(listScope) {
        // The syncing notice is shown on its own and does not depend on whether any phone contacts
        // have arrived yet.
        if (isSyncingPhoneContacts.value) {
            item { SectionHeader("Syncing phone contacts…") }
        }
        // distinctBy keeps the first entry for each userId. Two entries with the same userId would
        // otherwise produce the same "phone-" key, which a lazy list rejects.
        val registered = phoneContactsOnChitter.value.distinctBy { it.userId }
        if (registered.isNotEmpty()) {
            item { SectionHeader("Phone Contacts on Chitter (${registered.size})") }
            // The row content indexes into the deduplicated list, so the count and key below must
            // use this same list and not the raw state.
            val rowContent = PhoneContactItemContent(registered, onStartChat, context, launcher, onVoiceCall)
            items(
                count = registered.size,
                key = PhoneContactKeyAt({ "phone-" + it.userId }, registered),
                contentType = PhoneContactContentTypeAt(PhoneContactNullContentType, registered)
            ) { index -> with(rowContent) { invoke(index) } }
        }
        // Friends are used as passed in; unlike the phone sections, no deduplication happens here.
        if (distinctContacts.isNotEmpty()) {
            item { SectionHeader("Friends (${distinctContacts.size})") }
            // The friend rows receive every shared state holder along with the call and chat
            // callbacks.
            val rowContent = FriendItemContent(
                distinctContacts, onStartChat, context, launcher, onVoiceCall, onVideoCall, scope, apiClient,
                isLoading, contacts, receivedRequests, sentRequests, discoverUsers, isSyncingPhoneContacts,
                phoneContactsOnChitter, unregisteredPhoneContacts, searchQuery, searchResults
            )
            items(
                count = distinctContacts.size,
                key = FriendKeyAt({ "friend-" + it.userId }, distinctContacts),
                contentType = FriendContentTypeAt(FriendNullContentType.INSTANCE, distinctContacts)
            ) { index -> rowContent(index) }
        }
        // The discover header is added even when there are no discover users. It is given both the
        // friends and the discover lists.
        item { with(DiscoverHeaderItem(distinctContacts, distinctDiscoverUsers)) { invoke() } }
        val discoverRowContent = DiscoverUserItemContent(
            distinctDiscoverUsers, onStartChat, scope, apiClient, context, launcher, onVoiceCall, onVideoCall,
            discoverUsers, searchResults, isLoading, contacts, receivedRequests, sentRequests,
            isSyncingPhoneContacts, phoneContactsOnChitter, unregisteredPhoneContacts, searchQuery
        )
        // With no discover users, count is zero and this adds no rows after the header.
        items(
            count = distinctDiscoverUsers.size,
            key = DiscoverUserKeyAt({ "user-" + (it as User).id }, distinctDiscoverUsers),
            contentType = DiscoverUserContentTypeAt(DiscoverUserNullContentType, distinctDiscoverUsers)
        ) { index -> with(discoverRowContent) { invoke(index) } }
        // Deduplicating by phone number keeps the "invite-" keys unique. For example, two entries
        // for one number become a single row.
        val unregistered = unregisteredPhoneContacts.value.distinctBy { it.phoneNumber }
        if (unregistered.isNotEmpty()) {
            // The header gets the state holder itself, not the deduplicated list used for the
            // rows.
            item { with(InviteHeaderItem(unregisteredPhoneContacts)) { InviteHeader() } }
            val rowContent = InviteItemContent(unregistered, context)
            items(
                count = unregistered.size,
                key = InviteKeyAt({ "invite-" + it.phoneNumber }, unregistered),
                contentType = InviteContentTypeAt(InviteNullContentType.INSTANCE, unregistered)
            ) { index -> with(rowContent) { invoke(index) } }
        }
        // Ends the with block on Unit so its value matches invoke's return type.
        Unit
    }
}

/**
 * Section titles share one style: bold, 13sp, secondary colour, with extra space above.
 */
@androidx.compose.runtime.Composable
private fun SectionHeader(text: String) {
    Text(
        text,
        modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 8.dp),
        color = VyomTextSecondary,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
    )
}
