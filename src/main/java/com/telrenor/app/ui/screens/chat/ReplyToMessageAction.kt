/*
 * Starts a reply to one message and drops any edit in progress.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.runtime.MutableState
import com.telrenor.app.data.models.Message

internal class ReplyToMessageAction(
    private val msg: Message,
    private val editingMessage: MutableState<Message?>,
    private val replyingToMessage: MutableState<Message?>,
) : () -> Unit {
    override fun invoke() {
        // Editing is cleared first, so this action leaves only the reply set.
        editingMessage.value = null
        replyingToMessage.value = msg
    }
}
