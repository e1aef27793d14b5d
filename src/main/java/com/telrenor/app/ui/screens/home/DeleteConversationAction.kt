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

/** Delete this chat via API and remove it from the local list. */
internal class DeleteConversationAction(
    private val apiClient: ApiClient,
    private val conv: Conversation,
    private val context: Context,
    private val conversations: MutableState<List<Conversation>>,
    private val scope: CoroutineScope,
    private val isLoading: MutableState<Boolean>,
    private val storyFeed: MutableState<List<UserStoryGroup>>,
    private val callHistory: MutableState<List<CallLog>>,
    private val receivedRequests: MutableState<List<FriendRequestItem>>,
    private val sentRequests: MutableState<List<FriendRequestItem>>,
    private val contactsList: MutableState<List<Contact>>
) {
    suspend fun perform() {
        try {
            val response = apiClient.getApiService().deleteConversation(conv.id)
            if (response.isSuccessful && response.body()?.success == true) {
                // Drop the row locally first so it disappears before the full reload below
                // completes.
                conversations.value = conversations.value.filter { it.id != conv.id }
                // For a group, this one call covers both deleting and leaving, so the message
                // names both.
                val msg = if (conv.type == "GROUP") "Group deleted / exited" else "Chat deleted"
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                // Reload every home list, since deleting a chat can affect other lists such as
                // calls and requests.
                loadData(scope, isLoading, apiClient, conversations, storyFeed, callHistory, receivedRequests, sentRequests, contactsList)
            } else {
                // Prefer the server's error text, from the error body on a non-2xx reply, and fall
                // back when neither has one.
                Toast.makeText(context, com.telrenor.app.ui.screens.auth.parseAuthError(response, "Failed to delete"), Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
