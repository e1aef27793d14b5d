package com.telrenor.app.ui.screens.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.telrenor.app.data.models.Message
import kotlinx.coroutines.delay

/** Scrolls to the message, highlights it briefly and clears the highlight if it is still on it. */
suspend fun highlightAndScrollTo(
    message: Message,
    listState: LazyListState,
    targetIdx: Int,
    highlightedMessageId: MutableState<String?>
) {
    highlightedMessageId.value = message.id
    listState.animateScrollToItem(targetIdx)

    // animateScrollToItem suspends until the scroll ends, so this 1.4-second highlight starts
    // after arrival.
    delay(1400)
    // Skips clearing if another message has taken the highlight meanwhile.
    if (highlightedMessageId.value == message.id) {
        highlightedMessageId.value = null
    }
}
