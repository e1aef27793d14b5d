/*
 * Builds one search-result row in a lazy list. It takes the user at the given index and wraps each
 * row action in a remembered action object bound to that user: chat, sending, cancelling,
 * accepting or rejecting a request, and voice and video calls. These zero-argument callbacks are
 * then handed to SearchUserRowItem. All four request actions receive the same shared state
 * holders, including the search query.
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

/**
 * One instance serves every row built from items. Its MutableState holders are shared, so a write
 * through any of them is seen by every composable that reads that state.
 */
internal class SearchResultItemContent(
    private val items: List<User>,
    private val onStartChat: (String) -> Unit,
    private val scope: CoroutineScope,
    private val apiClient: ApiClient,
    private val context: Context,
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val onVoiceCall: (Contact) -> Unit,
    private val onVideoCall: (Contact) -> Unit,
    private val discoverUsersState: MutableState<List<User>>,
    private val searchResultsState: MutableState<List<User>>,
    private val isLoadingState: MutableState<Boolean>,
    private val contactsState: MutableState<List<Contact>>,
    private val receivedRequestsState: MutableState<List<FriendRequestItem>>,
    private val sentRequestsState: MutableState<List<FriendRequestItem>>,
    private val isSyncingPhoneContactsState: MutableState<Boolean>,
    private val phoneContactsOnChitterState: MutableState<List<RegisteredPhoneContact>>,
    private val unregisteredPhoneContactsState: MutableState<List<UnregisteredPhoneContact>>,
    private val searchQueryState: MutableState<String>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index comes from the lazy list and must lie within items, because an index past the
        // end throws.
        val user = items[index]
        // This is remembered per row. The same action object is reused across recompositions until
        // onStartChat or user changes, so the row gets a stable callback.
        val onStartChatAction: () -> Unit = remember(onStartChat, user) { StartChatAction(onStartChat, user) }
        // The only keys are scope, apiClient, context and user. The state holders are not keys, so
        // this action keeps the holders it was built with until one of those four changes.
        val onSendRequestAction: () -> Unit = remember(scope, apiClient, context, user) {
            SendRequestAction(
                user, scope, discoverUsersState, searchResultsState, apiClient, context,
                isLoadingState, contactsState, receivedRequestsState, sentRequestsState,
                isSyncingPhoneContactsState, phoneContactsOnChitterState, unregisteredPhoneContactsState, searchQueryState
            )
        }
        // It uses the same keys and argument order as the send action, so the two are rebuilt
        // together.
        val onCancelRequestAction: () -> Unit = remember(user, scope, apiClient, context) {
            CancelRequestAction(
                user, scope, discoverUsersState, searchResultsState, apiClient, context,
                isLoadingState, contactsState, receivedRequestsState, sentRequestsState,
                isSyncingPhoneContactsState, phoneContactsOnChitterState, unregisteredPhoneContactsState, searchQueryState
            )
        }
        // Accept and reject take their arguments in a different order from send and cancel;
        // keep each call matching its own constructor.
        val onAcceptRequestAction: () -> Unit = remember(user, scope, apiClient, context) {
            // Here discoverUsersState follows sentRequestsState and searchResultsState comes last,
            // unlike in the send and cancel actions.
            AcceptRequestAction(
                user, scope, apiClient, context, isLoadingState, contactsState, receivedRequestsState,
                sentRequestsState, discoverUsersState, isSyncingPhoneContactsState,
                phoneContactsOnChitterState, unregisteredPhoneContactsState, searchQueryState, searchResultsState
            )
        }
        // It takes its arguments in exactly the same order as AcceptRequestAction.
        val onRejectRequestAction: () -> Unit = remember(user, scope, apiClient, context) {
            RejectRequestAction(
                user, scope, apiClient, context, isLoadingState, contactsState, receivedRequestsState,
                sentRequestsState, discoverUsersState, isSyncingPhoneContactsState, phoneContactsOnChitterState,
                unregisteredPhoneContactsState, searchQueryState, searchResultsState
            )
        }
        // The action is also keyed on permissionLauncher and onVoiceCall, so a new launcher or
        // callback rebuilds it instead of keeping the old one.
        val onVoiceCallAction: () -> Unit = remember(user, context, permissionLauncher, onVoiceCall) {
            VoiceCallAction(user, context, permissionLauncher, onVoiceCall)
        }
        // It mirrors the voice call action but is keyed on onVideoCall.
        val onVideoCallAction: () -> Unit = remember(user, context, permissionLauncher, onVideoCall) {
            VideoCallAction(user, context, permissionLauncher, onVideoCall)
        }

        // Every callback is already bound to this row's user, so the row item needs no index.
        SearchUserRowItem(
            user = user,
            onStartChat = onStartChatAction,
            onSendRequest = onSendRequestAction,
            onCancelRequest = onCancelRequestAction,
            onAcceptRequest = onAcceptRequestAction,
            onRejectRequest = onRejectRequestAction,
            onVoiceCall = onVoiceCallAction,
            onVideoCall = onVideoCallAction
        )
    }
}
