/*
 * Adds one friend to a group conversation when called as a no-argument click callback. It launches
 * a coroutine on the given scope and calls addGroupMember. On success it shows a short toast, puts
 * the returned conversation into the shared state and updates the addable-friends list. On failure
 * it shows only a long toast and changes no state.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.Conversation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AddFriendAction(
    private val scope: CoroutineScope,
    private val apiClient: ApiClient,
    private val conversationId: String,
    private val friend: Contact,
    private val context: Context,
    private val conversation: MutableState<Conversation?>,
    private val availableFriendsToAdd: MutableState<List<Contact>>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            val result = apiClient.addGroupMember(conversationId, friend.userId)
            if (result.isSuccess) {
                Toast.makeText(context, "Added @${friend.username} to group", Toast.LENGTH_SHORT).show()
                conversation.value = result.getOrNull()
                // The list is filtered by userId, so the same friend is not offered again. Any
                // entry with that id is removed, including duplicates.
                availableFriendsToAdd.value = availableFriendsToAdd.value.filterNot { it.userId == friend.userId }
            } else {
                Toast.makeText(context, "Add failed", Toast.LENGTH_LONG).show()
            }
        }
    }
}
