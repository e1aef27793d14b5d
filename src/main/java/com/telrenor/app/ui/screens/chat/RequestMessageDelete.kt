/*
 * Marks a message as pending deletion by storing it, and nothing is deleted here.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.runtime.MutableState
import com.telrenor.app.data.models.Message

internal class RequestMessageDelete(
    private val msg: Message,
    private val messageToDelete: MutableState<Message?>,
) : () -> Unit {
    override fun invoke() {
        messageToDelete.value = msg
    }
}
