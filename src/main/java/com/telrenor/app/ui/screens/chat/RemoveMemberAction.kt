/*
 * Removes one member from a group conversation when called as a no-argument callback. Each call
 * launches a coroutine on the given scope that asks the server to remove the member. It then
 * fetches the conversation again, so the shared conversation state shows the new member list.
 * Every outcome is reported to the user with a short Toast.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Conversation
import com.telrenor.app.data.models.ConversationMemberDetails

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RemoveMemberAction(
    private val scope: CoroutineScope,
    private val apiClient: ApiClient,
    private val conversationId: String,
    private val member: ConversationMemberDetails,
    private val context: Context,
    private val conversation: MutableState<Conversation?>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            try {
                val response = apiClient.apiService.removeGroupMember(conversationId, member.id)
                // Both the HTTP status and the body's success flag must pass; a null body counts
                // as a failure and goes to the else branch.
                if (response.isSuccessful && response.body()?.success == true) {
                    Toast.makeText(context, "${member.displayName} removed from group", Toast.LENGTH_SHORT).show()
                    val convDetails = apiClient.apiService.getConversationDetails(conversationId)
                    if (convDetails.isSuccessful) {
                        convDetails.body()?.let { details ->
                            if (details.success) {
                                // The state is replaced only when the refetch reports success;
                                // otherwise the old conversation stays, even though the removal
                                // itself succeeded.
                                conversation.value = details.conversation
                            }
                        }
                    }
                } else {
                    val errorMsg = response.body()?.error ?: "Failed to remove member"
                    Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
