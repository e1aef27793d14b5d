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
 * Accepts the pending friend request of [user], if it has one.
 */
internal class AcceptRequestAction(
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
     * Accepts the incoming request for this user. Without a requestId, nothing is called and no
     * state changes.
     */
    override fun invoke() {
        // This argument order differs from Send/Cancel: discoverUsers follows sentRequests and
        // searchResults comes last. Both are MutableState<List<User>>, so a swap would still
        // compile.
        // A user with no pending request id cannot be accepted, so the tap returns early and no
        // handler state changes.
        val requestId = user.requestId ?: return
        // This passes the request id, not user.id. The argument order (apiClient before the state
        // lists, searchResults last) differs from the send and cancel handlers.
        handleAcceptRequest(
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
