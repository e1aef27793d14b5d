/*
 * Animates a lazy list to its last message, clamping the index so three messages target 2 and an
 * empty list targets 0.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.telrenor.app.data.models.Message

suspend fun scrollToLastMessage(listState: LazyListState, messages: MutableState<List<Message>>) {
    listState.animateScrollToItem(kotlin.math.max(0, messages.value.size - 1))
}
