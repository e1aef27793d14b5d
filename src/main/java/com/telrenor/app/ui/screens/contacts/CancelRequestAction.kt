/*
 * Wraps cancelling one user's pending friend request as a click handler. The class holds the user,
 * a coroutine scope, the API client, a context and the screen's state holders, and invoke forwards
 * them all to handleCancelRequest with the user's request id. Implementing () -> Unit lets an
 * instance be passed wherever a no-argument callback is expected.
 */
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
 * Cancels the pending friend request of [user], if it has one.
 */
internal class CancelRequestAction(
    private val user: User,
    private val scope: CoroutineScope,
    private val discoverUsers: MutableState<List<User>>,
    private val searchResults: MutableState<List<User>>,
    private val apiClient: ApiClient,
    private val context: Context,
    private val isLoading: MutableState<Boolean>,
    private val contacts: MutableState<List<Contact>>,
    private val receivedRequests: MutableState<List<FriendRequestItem>>,
    private val sentRequests: MutableState<List<FriendRequestItem>>,
    private val isSyncingPhoneContacts: MutableState<Boolean>,
    private val phoneContactsOnChitter: MutableState<List<RegisteredPhoneContact>>,
    private val unregisteredPhoneContacts: MutableState<List<UnregisteredPhoneContact>>,
    private val searchQuery: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // A user with no pending request id has nothing to cancel, so the tap returns early and
        // handleCancelRequest is never called.
        val requestId = user.requestId ?: return
        // Arguments follow the Send order, with discoverUsers and searchResults second and third;
        // both are MutableState<List<User>>, so a swap would still compile.
        handleCancelRequest(
            scope,
            discoverUsers,
            searchResults,
            apiClient,
            context,
            isLoading,
            contacts,
            receivedRequests,
            sentRequests,
            isSyncingPhoneContacts,
            phoneContactsOnChitter,
            unregisteredPhoneContacts,
            searchQuery,
            requestId
        )
    }
}
