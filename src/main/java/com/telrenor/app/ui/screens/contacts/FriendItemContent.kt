/*
 * Renders one friend row of a list by index. It takes the Contact at that position, builds four
 * remembered click callbacks and hands them, with the contact, to FriendContactRowItem. The
 * callbacks capture this instance's fields. The long run of MutableState fields is never read
 * here; it is only forwarded to RemoveFriendAction when that callback is built.
 */
package com.telrenor.app.ui.screens.contacts

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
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

/** Row content of the friends list: a friend with message, voice call, video call and more options. */
internal class FriendItemContent(
    private val items: List<Contact>,
    private val onStartChat: (String) -> Unit,
    private val context: Context,
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val onVoiceCall: (Contact) -> Unit,
    private val onVideoCall: (Contact) -> Unit,
    private val scope: CoroutineScope,
    private val apiClient: ApiClient,
    private val isLoadingState: MutableState<Boolean>,
    private val contactsState: MutableState<List<Contact>>,
    private val receivedRequestsState: MutableState<List<FriendRequestItem>>,
    private val sentRequestsState: MutableState<List<FriendRequestItem>>,
    private val discoverUsersState: MutableState<List<User>>,
    private val isSyncingPhoneContactsState: MutableState<Boolean>,
    private val phoneContactsOnChitterState: MutableState<List<RegisteredPhoneContact>>,
    private val unregisteredPhoneContactsState: MutableState<List<UnregisteredPhoneContact>>,
    private val searchQueryState: MutableState<String>,
    private val searchResultsState: MutableState<List<User>>
) {

    /**
     * The index must lie within items, because a plain list lookup throws otherwise. Each callback
     * is wrapped in remember, so the same lambda instance is reused across recompositions while
     * its keys stay equal.
     */
    @Composable
    operator fun invoke(index: Int) {
        val item = this.items[index]

        // This is rebuilt only when onStartChat or item changes. The chat action gets a User that
        // carries just the contact's userId.
        val startChatActionFn: () -> Unit = remember(onStartChat, item) {
            StartChatAction(
                onStartChat = this.onStartChat,
                user = User(id = item.userId)
            )
        }

        // This is recreated when context, permissionLauncher, onVoiceCall or item changes. On
        // click it defers to safeVoiceCall, which receives the permission launcher together with
        // the contact and the call callback.
        val voiceCallActionFn: () -> Unit = remember(context, permissionLauncher, onVoiceCall, item) {
            {
                safeVoiceCall(
                    context = this.context,
                    permissionLauncher = this.permissionLauncher,
                    contact = item,
                    onVoiceCall = this.onVoiceCall
                )
            }
        }

        // This mirrors the voice-call callback with onVideoCall and safeVideoCall, and it is keyed
        // the same way apart from the callback.
        val videoCallActionFn: () -> Unit = remember(context, permissionLauncher, onVideoCall, item) {
            {
                safeVideoCall(
                    context = this.context,
                    permissionLauncher = this.permissionLauncher,
                    contact = item,
                    onVideoCall = this.onVideoCall
                )
            }
        }

        // This builds a RemoveFriendAction for this contact, giving it the scope, the API client
        // and every state holder this class was given. It is rebuilt when scope, apiClient,
        // context or item changes.
        val removeFriendActionFn: () -> Unit = remember(scope, apiClient, context, item) {
                RemoveFriendAction(
                    item = item,
                    scope = this.scope,
                    apiClient = this.apiClient,
                    context = this.context,
                    isLoadingState = this.isLoadingState,
                    contactsState = this.contactsState,
                    receivedRequestsState = this.receivedRequestsState,
                    sentRequestsState = this.sentRequestsState,
                    discoverUsersState = this.discoverUsersState,
                    isSyncingPhoneContactsState = this.isSyncingPhoneContactsState,
                    phoneContactsOnChitterState = this.phoneContactsOnChitterState,
                    unregisteredPhoneContactsState = this.unregisteredPhoneContactsState,
                    searchQueryState = this.searchQueryState,
                    searchResultsState = this.searchResultsState
                )
        }

        // The row receives only the contact and four no-argument callbacks; it needs none of the
        // state holders directly.
        FriendContactRowItem(
            contact = item,
            onStartChat = startChatActionFn,
            onVoiceCall = voiceCallActionFn,
            onVideoCall = videoCallActionFn,
            onRemoveFriendMenuClick = removeFriendActionFn,
        )
    }

}
