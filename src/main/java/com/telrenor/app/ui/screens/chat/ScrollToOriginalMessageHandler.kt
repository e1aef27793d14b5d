/*
 * Scrolls the chat list to a message by id and briefly highlights it, or shows a toast when the id
 * is not in the loaded list. The highlight is shared state that is cleared after a fixed wait.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.telrenor.app.data.models.Message
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ScrollToOriginalMessageHandler(
    private val scope: CoroutineScope,
    private val context: Context,
    private val messages: MutableState<List<Message>>,
    private val listState: LazyListState,
    private val highlightedMessageId: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(targetId: String) {
        // The search covers only the messages currently held and gives -1 when the id is absent.
        val index = messages.value.indexOfFirst { it.id == targetId }
        if (index >= 0) {
            scope.launch {
                // The highlight is set before the scroll so the row shows it as soon as it comes
                // into view.
                highlightedMessageId.value = targetId
                listState.animateScrollToItem(index)
                delay(1200)
                // The highlight is cleared only if no later call changed it during the 1200 ms
                // wait. For example, tapping A and then B leaves B lit.
                if (highlightedMessageId.value == targetId) {
                    highlightedMessageId.value = null
                }
            }
        } else {
            Toast.makeText(context, "Original message not found in conversation", Toast.LENGTH_SHORT).show()
        }
    }
}
