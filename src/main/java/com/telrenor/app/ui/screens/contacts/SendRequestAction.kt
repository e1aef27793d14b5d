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
 * Sends a friend request to [user].
 *
 * Click handler for sending a friend request to one user. Implementing Function0<Unit> lets an
 * instance be passed wherever a () -> Unit is expected. All state holders are forwarded unchanged
 * for handleSendRequest to update.
 */
internal class SendRequestAction(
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
    /**
     * The handler takes every screen state holder. Its argument order differs from the accept and
     * reject handlers, so match positions to handleSendRequest's own parameter list when editing.
     */
    override fun invoke() {
        // Arguments are positional, and discoverUsers and searchResults share one type, so
        // swapping them would still compile. user.id is passed directly, with no null check.
        // There is no null guard here, unlike cancel, accept and reject, because the target is
        // identified by user.id rather than by a request id.
        handleSendRequest(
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
            user.id
        )
    }
}
