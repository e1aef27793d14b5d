package com.telrenor.app.ui.screens.contacts

import android.content.Context
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.User
import kotlinx.coroutines.CoroutineScope

/**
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
    private val contacts: MutableState<List<com.telrenor.app.data.models.Contact>>,
    private val receivedRequests: MutableState<List<com.telrenor.app.data.models.FriendRequestItem>>,
    private val sentRequests: MutableState<List<com.telrenor.app.data.models.FriendRequestItem>>,
    private val isSyncingPhoneContacts: MutableState<Boolean>,
    private val phoneContactsOnChitter: MutableState<List<com.telrenor.app.data.models.RegisteredPhoneContact>>,
    private val unregisteredPhoneContacts: MutableState<List<com.telrenor.app.data.models.UnregisteredPhoneContact>>,
    private val searchQuery: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        // Arguments are positional, and discoverUsers and searchResults share one type, so
        // swapping them would still compile. user.id is passed directly, with no null check.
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
