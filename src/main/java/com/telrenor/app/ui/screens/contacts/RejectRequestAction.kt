package com.telrenor.app.ui.screens.contacts

import android.content.Context

import androidx.compose.runtime.MutableState

import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.FriendRequestItem
import com.telrenor.app.data.models.RegisteredPhoneContact
import com.telrenor.app.data.models.UnregisteredPhoneContact
import com.telrenor.app.data.models.User

import kotlinx.coroutines.CoroutineScope

/**
 * Rejects the pending friend request of [user], if it has one.
 */
internal class RejectRequestAction(
    private val user: User,
    private val scope: CoroutineScope,
    private val apiClient: ApiClient,
    private val context: Context,
    private val isLoading: MutableState<Boolean>,
    private val contacts: MutableState<List<Contact>>,
    private val receivedRequests: MutableState<List<FriendRequestItem>>,
    private val sentRequests: MutableState<List<FriendRequestItem>>,
    private val discoverUsers: MutableState<List<User>>,
    private val isSyncingPhoneContacts: MutableState<Boolean>,
    private val phoneContactsOnChitter: MutableState<List<RegisteredPhoneContact>>,
    private val unregisteredPhoneContacts: MutableState<List<UnregisteredPhoneContact>>,
    private val searchQuery: MutableState<String>,
    private val searchResults: MutableState<List<User>>
) : () -> Unit {
    /**
     * Rejects the incoming request for this user. If requestId is null, the click is a no-op with
     * no message.
     */
    override fun invoke() {
        // Same order as AcceptRequestAction: searchResults is last. It shares a type with
        // discoverUsers, so a mix-up would not be caught at compile time.
        // A user with no pending request id cannot be rejected, so the tap returns early and no
        // handler state changes.
        val requestId = user.requestId ?: return
        // This passes the request id, not user.id. The argument order matches handleAcceptRequest,
        // not the send and cancel handlers.
        handleRejectRequest(
            scope,
            apiClient,
            context,
            isLoading,
            contacts,
            receivedRequests,
            sentRequests,
            discoverUsers,
            isSyncingPhoneContacts,
            phoneContactsOnChitter,
            unregisteredPhoneContacts,
            searchQuery,
            searchResults,
            requestId
        )
    }
}
