/*
 * Sends a text reply to a story's author. It first gets or creates a direct chat with the group's
 * user, then posts a message quoting the story caption into that conversation. Toasts report each
 * outcome, the reply text is cleared only after the server accepts the message, and the sending
 * flag is reset on every path.
 */
package com.telrenor.app.ui.screens.stories

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.network.SendMessageRequest
import com.telrenor.app.data.models.StoryItem
import com.telrenor.app.data.models.UserStoryGroup
import java.util.UUID

internal suspend fun storyViewerSendStoryReply(
    client: ApiClient,
    group: UserStoryGroup,
    currentStory: StoryItem,
    cleanReply: String,
    context: Context,
    storyReplyText: MutableState<String>,
    isSendingReply: MutableState<Boolean>
) {
    try {
        val chatResponse = client.apiService.getOrCreateDirectChat(
            mapOf("targetUserId" to group.userId)
        )

        val convId = chatResponse.body()?.conversation?.id
        // Both a successful response and a non-blank conversation id are required, so a missing
        // body counts as failure.
        if (chatResponse.isSuccessful && !convId.isNullOrBlank()) {
            // Captions are cut to 35 characters, so a 50-character caption shows only its first 35
            // inside quotes and parentheses, while a null or blank one adds nothing.
            val captionContext: String = currentStory.caption.let { caption ->
                if (caption.isNullOrBlank()) ""
                else " (\"${caption.take(35)}\")"
            }
            val messageText = "📸 Replied to your story$captionContext:\n$cleanReply"

            val sendReq = SendMessageRequest(
                convId,
                UUID.randomUUID().toString(),
                "TEXT",
                messageText
            )

            val sendResponse = client.apiService.sendMessage(sendReq)
            if (sendResponse.isSuccessful) {
                storyReplyText.value = ""
                Toast.makeText(context, "Sent to ${group.displayName}!", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, "Could not send reply", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(context, "Could not open chat with ${group.displayName}", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        Toast.makeText(context, "Reply failed: ${e.message}", Toast.LENGTH_SHORT).show()
    } finally {
        // Runs after success, failure and exceptions alike.
        isSendingReply.value = false
    }
}
