/*
 * Switches the composer into editing one captured message and loads that message's text into the
 * input.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.runtime.MutableState
import com.telrenor.app.data.models.Message

internal class EditMessageAction(
    private val msg: Message,
    private val replyingToMessage: MutableState<Message?>,
    private val editingMessage: MutableState<Message?>,
    private val inputText: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Reply and edit are exclusive, so starting an edit clears any pending reply first.
        replyingToMessage.value = null
        editingMessage.value = msg
        inputText.value = msg.content ?: ""
    }
}
