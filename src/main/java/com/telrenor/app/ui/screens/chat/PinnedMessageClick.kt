/*
 * Packages a pinned message's click as a no-argument function that passes its captured state to
 * messageClickAction.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.telrenor.app.data.models.Message
import kotlinx.coroutines.CoroutineScope

/**
 * Implementing () -> Unit lets an instance be passed wherever a plain click lambda is expected,
 * and each call reuses the same captured values.
 */
class PinnedMessageClick(
    private val scope: CoroutineScope,
    private val highlightedMessageId: MutableState<String?>,
    private val message: Message,
    private val listState: LazyListState,
    private val visibleMessages: MutableState<List<Message>>
) : () -> Unit {
    override fun invoke() { messageClickAction(scope, highlightedMessageId, message, listState, visibleMessages) }
}
