package com.telrenor.app.ui.screens.contacts

import android.content.Context
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.User
import kotlinx.coroutines.CoroutineScope

internal class AcceptRequestAction(
    private val user: User,
    private val scope: CoroutineScope,
    private val apiClient: ApiClient,
    private val context: Context,
    private val isLoading: MutableState<Boolean>,
    private val contacts: MutableState<List<com.telrenor.app.data.models.Contact>>,
    private val receivedRequests: MutableState<List<com.telrenor.app.data.models.FriendRequestItem>>,
    private val sentRequests: MutableState<List<com.telrenor.app.data.models.FriendRequestItem>>,
    private val discoverUsers: MutableState<List<User>>,
    private val isSyncingPhoneContacts: MutableState<Boolean>,
    private val phoneContactsOnChitter: MutableState<List<com.telrenor.app.data.models.RegisteredPhoneContact>>,
    private val unregisteredPhoneContacts: MutableState<List<com.telrenor.app.data.models.UnregisteredPhoneContact>>,
    private val searchQuery: MutableState<String>,
    private val searchResults: MutableState<List<User>>
) : Function0<Unit> {
    /**
     * Accepts the incoming request for this user. Without a requestId, nothing is called and no
     * state changes.
     */
    override fun invoke() {
        // This argument order differs from Send/Cancel: discoverUsers follows sentRequests and
        // searchResults comes last. Both are MutableState<List<User>>, so a swap would still
        // compile.
        user.requestId?.let { requestId ->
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
}
