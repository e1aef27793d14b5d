/*
 * Sends a chosen reaction for one message to the server and reloads the conversation's messages
 * when the server reports success. The work runs in a coroutine on the given scope, so invoke
 * returns at once.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Conversation
import com.telrenor.app.data.models.Message
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ReactionSelectionHandler(
    private val scope: CoroutineScope,
    private val apiClient: ApiClient,
    private val msg: Message,
    private val conversationId: String,
    private val listState: LazyListState,
    private val conversation: MutableState<Conversation?>,
    private val messages: MutableState<List<Message>>,
) : (String) -> Unit {
    override fun invoke(reaction: String) {
        scope.launch {
            // The try covers both the request and the reload, and any exception is caught with
            // nothing else done.
            try {
                // The body carries the reaction string and the conversation id, and the message id
                // goes as the separate first argument.
                val response = apiClient.apiService.addReaction(
                    msg.id,
                    mapOf(
                        "reaction" to reaction,
                        "conversationId" to conversationId,
                    ),
                )
                // A response that is not successful skips the reload, so the shown reactions stay
                // as they were.
                if (response.isSuccessful) {
                    loadMessages(
                        scope = scope,
                        apiClient = apiClient,
                        conversationId = conversationId,
                        listState = listState,
                        conversation = conversation,
                        messages = messages,
                    )
                }
            } catch (_: Exception) {
            }
        }
    }
}
