/*
 * Builds one row of a lazy list of users. It picks the user at the given index and wraps each row
 * action in a remembered action object. It then passes all of them to SearchUserRowItem. The four
 * request actions (send, cancel, accept, reject) are handed the same set of screen-wide
 * MutableState holders, so the rows share that state. The call actions get the context, the
 * permission launcher and the caller's callbacks instead.
 */
package com.telrenor.app.ui.screens.contacts

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.FriendRequestItem
import com.telrenor.app.data.models.RegisteredPhoneContact
import com.telrenor.app.data.models.UnregisteredPhoneContact
import com.telrenor.app.data.models.User
import kotlinx.coroutines.CoroutineScope

/** Row content of the "Discover People" list: a user with chat, friend-request and call actions. */
internal class DiscoverUserItemContent(val items: List<User>, val onStartChat: (String) -> Unit, val coroutineScope: CoroutineScope, val apiClient: ApiClient, val context: Context, val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>, val onVoiceCall: (Contact) -> Unit, val onVideoCall: (Contact) -> Unit, val discoverUsers: MutableState<List<User>>, val searchResults: MutableState<List<User>>, val isLoading: MutableState<Boolean>, val contacts: MutableState<List<Contact>>, val receivedRequests: MutableState<List<FriendRequestItem>>, val sentRequests: MutableState<List<FriendRequestItem>>, val isSyncingPhoneContacts: MutableState<Boolean>, val phoneContactsOnChitter: MutableState<List<RegisteredPhoneContact>>, val unregisteredPhoneContacts: MutableState<List<UnregisteredPhoneContact>>, val searchQuery: MutableState<String>) {
  /**
   * Runs with a LazyItemScope receiver, so it is called as item content with that item's index.
   */
  @Composable
  operator fun LazyItemScope.invoke(index: Int) {
      // The lazy-list index must lie within items, or this throws.
      val user = items[index]
      // The stored chat action is rebuilt only when onStartChat or user stops matching its stored
      // key.
      val onStartChatAction: () -> Unit = remember(onStartChat, user) { StartChatAction(onStartChat, user) }
      // The keys leave out the MutableState holders. If this class is rebuilt with different
      // holder objects but equal keys, the stored action keeps the holders it was first given.
      val onSendContactRequestAction: () -> Unit = remember(coroutineScope, apiClient, context, user) {
        SendRequestAction(user, coroutineScope, discoverUsers, searchResults, apiClient, context, isLoading, contacts, receivedRequests, sentRequests, isSyncingPhoneContacts, phoneContactsOnChitter, unregisteredPhoneContacts, searchQuery)
      }
      // Keyed like the send action, so the same rule about holders that are not keys applies.
      val onCancelContactRequestAction: () -> Unit = remember(user, coroutineScope, apiClient, context) {
        CancelRequestAction(user, coroutineScope, discoverUsers, searchResults, apiClient, context, isLoading, contacts, receivedRequests, sentRequests, isSyncingPhoneContacts, phoneContactsOnChitter, unregisteredPhoneContacts, searchQuery)
      }
      // This constructor takes the holders in a different order from SendRequestAction and
      // CancelRequestAction; keep each argument in its position.
      val onContactAcceptedAction: () -> Unit = remember(user, coroutineScope, apiClient, context) {
        AcceptRequestAction(user, coroutineScope, apiClient, context, isLoading, contacts, receivedRequests, sentRequests, discoverUsers, isSyncingPhoneContacts, phoneContactsOnChitter, unregisteredPhoneContacts, searchQuery, searchResults)
      }
      val onContactRejectedAction: () -> Unit = remember(user, coroutineScope, apiClient, context) {
        RejectRequestAction(user, coroutineScope, apiClient, context, isLoading, contacts, receivedRequests, sentRequests, discoverUsers, isSyncingPhoneContacts, phoneContactsOnChitter, unregisteredPhoneContacts, searchQuery, searchResults)
      }
      // The voice action is rebuilt when the launcher or the onVoiceCall callback changes, so it
      // never calls an outdated callback.
      val onVoiceCallAction: () -> Unit = remember(user, context, permissionLauncher, onVoiceCall) {
        VoiceCallAction(user, context, permissionLauncher, onVoiceCall)
      }
      val onVideoCallAction: () -> Unit = remember(user, context, permissionLauncher, onVideoCall) {
        VideoCallAction(user, context, permissionLauncher, onVideoCall)
      }
      // All seven actions share the type () -> Unit, so swapping two arguments still compiles but
      // wires the wrong button. Keep the order the callee expects.
      SearchUserRowItem(user, onStartChatAction, onSendContactRequestAction, onCancelContactRequestAction, onContactAcceptedAction, onContactRejectedAction, onVoiceCallAction, onVideoCallAction)
  }
}
