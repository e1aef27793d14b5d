/*
 * Rejects one friend request as a click handler. Invoking it launches a coroutine in the given
 * scope and calls rejectFriendRequest with the request's id. On success it calls
 * refreshFriendRequests with the shared loading and list states.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.FriendRequestItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RejectFriendRequestAction(private val scope: CoroutineScope,
                        private val apiClient: ApiClient,
                        private val req: FriendRequestItem,
                        private val isLoading: MutableState<Boolean>,
                        private val receivedList: MutableState<List<FriendRequestItem>>,
                        private val sentList: MutableState<List<FriendRequestItem>>,
                        private val friendsList: MutableState<List<Contact>>) : () -> Unit {

    override fun invoke() {
        scope.launch {
            try {
                val response = apiClient.apiService.rejectFriendRequest(req.requestId)
                // Only the HTTP status decides here: the response body is not read and no toast is
                // shown, so this class changes the shared states only through
                // refreshFriendRequests.
                if (response.isSuccessful) {
                    refreshFriendRequests(scope, apiClient, isLoading, receivedList, sentList, friendsList)
                }
            } catch (_: Exception) {
                // A request that fails to go through (offline, timeout) leaves the lists as they are.
            }
        }
    }
}
