package com.telrenor.app.ui.screens.contacts

import android.content.Context
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.User
import kotlinx.coroutines.CoroutineScope

internal class CancelRequestAction(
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
    /**
     * Cancels the pending request tied to this user. If user.requestId is null, the click does
     * nothing and shows no feedback.
     */
    override fun invoke() {
        user.requestId?.let { requestId ->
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
}
