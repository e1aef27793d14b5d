/*
 * Renders the search controls for the chat top bar, but only while the search query is non-blank.
 * When matches exist it shows a position counter with previous and next buttons; otherwise it
 * shows a "0 found" label. The caller passes in matchingMessageIds already worked out for the
 * current query. Each arrow button computes a wrapped target index and hands it, with the shared
 * states and list state, to jumpToMatch. The clear button empties the query, so the whole block
 * drops out on the next recomposition.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.vyomElectricCyan
import com.telrenor.app.core.theme.vyomTextTertiary
import com.telrenor.app.data.models.Message
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun RowScope.ChatSearchActions(
    matchingMessageIds: List<String>,
    scope: CoroutineScope,
    listState: LazyListState,
    searchQueryState: MutableState<String>,
    searchMatchIndexState: MutableState<Int>,
    highlightedMessageIdState: MutableState<String?>,
    messagesState: MutableState<List<Message>>
) {
    if (searchQueryState.value.isNotBlank()) {
        if (matchingMessageIds.isNotEmpty()) {
            // The stored match index is zero-based and the label is one-based, so index 2 of 5
            // matches reads "3/5".
            Text(text = "${searchMatchIndexState.value + 1}/${matchingMessageIds.size}", modifier = Modifier.padding(horizontal = 4.dp), color = vyomElectricCyan, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            IconButton(onClick = {
                if (!matchingMessageIds.isEmpty()) {
                    // Step back, wrapping around to the last match
                    val idx = (if (searchMatchIndexState.value > 0) searchMatchIndexState.value else matchingMessageIds.size) - 1
                    // With 4 matches and index 0, the size 4 stands in for the index and 4 - 1
                    // gives 3, the last match; from index 2 the result is 1.
                    jumpToMatch(matchingMessageIds, scope, searchMatchIndexState, highlightedMessageIdState, messagesState, listState, idx)
                }
            }) {
                PreviousMatchIcon()
            }
            IconButton(onClick = {
                if (!matchingMessageIds.isEmpty()) {
                    // Step forward, wrapping around to the first match
                    val idx_1 = if (searchMatchIndexState.value < matchingMessageIds.size - 1) searchMatchIndexState.value + 1 else 0
                    // With 4 matches, index 3 is the last position and wraps to 0; index 1 simply
                    // advances to 2.
                    jumpToMatch(matchingMessageIds, scope, searchMatchIndexState, highlightedMessageIdState, messagesState, listState, idx_1)
                }
            }) {
                Icon(imageVector = Icons.Filled.KeyboardArrowDown, contentDescription = null)
            }
        } else {
            // This branch means the query is non-blank but matched no messages, so there is
            // nothing to step through.
            Text(text = "0 found", modifier = Modifier.padding(horizontal = 4.dp), color = vyomTextTertiary, fontSize = 12.sp)
        }
        // The clear button sits outside the match check, so it is offered whether or not anything
        // matched.
        IconButton(onClick = {
            searchQueryState.value = ""
        }) {
            Icon(imageVector = Icons.Filled.Close, contentDescription = null)
        }
    }
}
