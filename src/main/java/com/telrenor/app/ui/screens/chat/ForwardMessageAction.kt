/*
 * Binds one message to the forward-dialog state so that a tap can start forwarding it. On invoke,
 * every held value is passed unchanged to openForwardDialog, including the loading flag and the
 * conversation list it receives as shared state.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Context
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Conversation
import com.telrenor.app.data.models.Message
import kotlinx.coroutines.CoroutineScope

internal class ForwardMessageAction(
    private val msg: Message,
    private val scope: CoroutineScope,
    private val forwardingMessage: MutableState<Message?>,
    private val apiClient: ApiClient,
    private val context: Context,
    private val isLoadingForwardChats: MutableState<Boolean>,
    private val forwardConversations: MutableState<List<Conversation>>,
) : () -> Unit {
    override fun invoke() {
        // The message is fixed when the object is built, so each message row needs its own
        // instance.
        openForwardDialog(
            scope = scope,
            forwardingMessage = forwardingMessage,
            apiClient = apiClient,
            context = context,
            isLoadingForwardChats = isLoadingForwardChats,
            forwardConversations = forwardConversations,
            msg = msg,
        )
    }
}
