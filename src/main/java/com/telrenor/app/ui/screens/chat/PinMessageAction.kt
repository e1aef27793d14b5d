/*
 * Captures one message with the scope, message list, client and context so that a pin tap can call
 * performPinMessage.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Context
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Message
import kotlinx.coroutines.CoroutineScope

internal class PinMessageAction(
    private val msg: Message,
    private val scope: CoroutineScope,
    private val messages: MutableState<List<Message>>,
    private val apiClient: ApiClient,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // All the work, including any change to messages, happens in performPinMessage, and this
        // class holds no state of its own.
        performPinMessage(
            scope = scope,
            messages = messages,
            apiClient = apiClient,
            context = context,
            msg = msg,
        )
    }
}
