/*
 * Sends a copy of an existing message to a target conversation, marking it as forwarded and giving
 * it a fresh client id. A toast reports the outcome. When the target is the conversation currently
 * open, the message list is reloaded through loadMessages so the copy appears.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Context
import android.widget.Toast

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.network.SendMessageRequest
import com.telrenor.app.data.models.Conversation
import com.telrenor.app.data.models.Message

import java.util.UUID

import kotlinx.coroutines.CoroutineScope

/**
 * Suspends on the network call. The scope, listState, conversation and messages parameters are
 * used only for the reload.
 */
internal suspend fun forwardMessage(
        apiClient: ApiClient,
        targetId: String,
        msgToForward: Message,
        context: Context,
        cTitle: String?,
        conversationId: String,
        scope: CoroutineScope,
        listState: LazyListState,
        conversation: MutableState<Conversation?>,
        messages: MutableState<List<Message>>) {
    try {
        // A new UUID for each call, so repeated forwards of one message get distinct client ids.
        val targetMsgUuid = UUID.randomUUID().toString()
        val forwardRequest = SendMessageRequest(
            conversationId = targetId,
            clientMsgId = targetMsgUuid,
            contentType = msgToForward.contentType ?: "TEXT",
            content = msgToForward.content ?: "",
            mediaUrl = msgToForward.mediaUrl,
            mediaSizeBytes = msgToForward.mediaSizeBytes,
            mediaMimeType = msgToForward.mediaMimeType,
            mediaDurationSeconds = msgToForward.mediaDurationSeconds,
            isForwarded = true
        )
        val sendResp = apiClient.apiService.sendMessage(forwardRequest)
        // Success needs both an HTTP success status and a body whose success flag is true. A
        // missing body counts as failure.
        if (sendResp.isSuccessful && sendResp.body()?.success == true) {
            Toast.makeText(context, "Forwarded to $cTitle", Toast.LENGTH_SHORT).show()
            // Other conversations are not in this list, so only a forward into the open
            // conversation triggers a reload.
            if (targetId == conversationId) loadMessages(scope, apiClient, conversationId, listState, conversation, messages)
        } else {
            Toast.makeText(context, "Failed to forward message", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        // Every exception thrown by the request ends here and is shown as a toast. If the
        // exception has no message, the toast reads "null".
        Toast.makeText(context, "Forward error: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
