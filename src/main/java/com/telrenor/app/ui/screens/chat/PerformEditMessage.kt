/*
 * Sends the new text for one message to the server, keyed by the message id and with the
 * conversation id in the body. A rejected request shows the server's error or a fallback toast,
 * then calls loadMessages with the same scope, list state and holders. A thrown exception only
 * shows a toast and reloads nothing.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Conversation
import com.telrenor.app.data.models.Message
import kotlinx.coroutines.CoroutineScope

internal suspend fun performEditMessage(
    apiClient: ApiClient,
    targetEdit: Message,
    text: String,
    conversationId: String,
    context: Context,
    scope: CoroutineScope,
    listState: LazyListState,
    conversation: MutableState<Conversation?>,
    messages: MutableState<List<Message>>,
) {
    try {
        val response = apiClient.apiService.editMessage(
            targetEdit.id,
            mapOf("content" to text, "conversationId" to conversationId)
        )
        // Success needs both an HTTP success code and a body whose success flag is true, so a null
        // body counts as rejected.
        if (response.isSuccessful && response.body()?.success == true) {
            // Nothing more to do on success
        } else {
            Toast.makeText(context, response.body()?.error ?: "Could not edit message", Toast.LENGTH_SHORT).show()
            // The reload runs only for a rejected response, never from the catch branch.
            loadMessages(scope, apiClient, conversationId, listState, conversation, messages)
        }
    } catch (e: Exception) {
        Toast.makeText(context, "Edit error: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
