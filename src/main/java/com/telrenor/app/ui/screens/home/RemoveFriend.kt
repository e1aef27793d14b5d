/*
 * Asks the server to remove a contact and reports the outcome in a short toast. On success it
 * hands the scope, loading flag and every list state to loadData, and it takes those holders only
 * to pass them on. A failed reply shows the server's parsed error, and any other exception shows
 * its message.
 */
package com.telrenor.app.ui.screens.home

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.CallLog
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.Conversation
import com.telrenor.app.data.models.FriendRequestItem
import com.telrenor.app.data.models.UserStoryGroup
import kotlinx.coroutines.CoroutineScope

suspend fun removeFriend(
    apiClient: ApiClient,
    peerId: String,
    context: Context,
    peerName: String,
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    conversations: MutableState<List<Conversation>>,
    storyFeed: MutableState<List<UserStoryGroup>>,
    callHistory: MutableState<List<CallLog>>,
    receivedRequests: MutableState<List<FriendRequestItem>>,
    sentRequests: MutableState<List<FriendRequestItem>>,
    contacts: MutableState<List<Contact>>
) {
    try {
        val response = apiClient.apiService.removeContact(peerId)
        // Both the HTTP status and the body's success flag must hold. A 2xx reply whose success is
        // false takes the error branch.
        if (response.isSuccessful && response.body()?.success == true) {
            Toast.makeText(context, "$peerName removed from friends", Toast.LENGTH_SHORT).show()
            loadData(scope, isLoading, apiClient, conversations, storyFeed, callHistory, receivedRequests, sentRequests, contacts)
        } else {
            // Retrofit's body() is null for non-2xx responses, so their error body is read instead.
            val errorMsg = com.telrenor.app.ui.screens.auth.parseAuthError(response, "Failed to remove friend")
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
        }
    } catch (e: kotlinx.coroutines.CancellationException) {
        // A cancelled caller is no error: the cancellation goes on without a toast.
        throw e
    } catch (e: Exception) {
        // Other exceptions stop here and never reach the caller; the toast shows the message after
        // an Error prefix.
        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
