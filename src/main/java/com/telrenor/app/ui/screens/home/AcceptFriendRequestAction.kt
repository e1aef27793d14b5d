/*
 * Accepts one friend request as a click handler. Invoking it starts a coroutine in the given scope
 * and calls acceptFriendRequest with the request's id. On success it shows a short toast, then
 * calls refreshFriendRequests with the same scope, client and shared list states.
 */
package com.telrenor.app.ui.screens.home

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.FriendRequestItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AcceptFriendRequestAction(private val scope: CoroutineScope,
                        private val apiClient: ApiClient,
                        private val req: FriendRequestItem,
                        private val context: Context,
                        private val isLoading: MutableState<Boolean>,
                        private val receivedList: MutableState<List<FriendRequestItem>>,
                        private val sentList: MutableState<List<FriendRequestItem>>,
                        private val friendsList: MutableState<List<Contact>>) : () -> Unit {

    override fun invoke() {
        scope.launch {
            try {
                val response = apiClient.apiService.acceptFriendRequest(req.requestId)
                // Both checks must pass. A non-2xx status, a null body, or a body whose success is
                // false or null all skip the toast and the refresh.
                if (response.isSuccessful && response.body()?.success == true) {
                    Toast.makeText(context, "Accepted friend request!", Toast.LENGTH_SHORT).show()
                    refreshFriendRequests(scope, apiClient, isLoading, receivedList, sentList, friendsList)
                }
            } catch (_: Exception) {
                // A failed request (offline, timeout) shows no message either, as refreshFriendRequests does.
            }
        }
    }
}
