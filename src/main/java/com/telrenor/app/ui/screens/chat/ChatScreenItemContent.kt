/*
 * Renders one row of the chat list: a centred date pill when the day changes from the previous
 * message, then a MessageBubble for the message at that index. The constructor carries the shared
 * screen state as MutableState holders, and invoke passes these holders into the action objects it
 * builds for each bubble callback. Those actions therefore read and write the same state the
 * screen observes. The row depends on the items list and index agreeing, since it reads both the
 * current and the previous element.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Context

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.theme.VyomBorder
import com.telrenor.app.core.theme.VyomSurfaceElevated
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.core.utils.TimeUtils
import com.telrenor.app.data.models.Conversation
import com.telrenor.app.data.models.Message
import com.telrenor.app.realtime.VyomWebSocketManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * One instance serves every row, and all rows share the same holders. Only items, currentUserId
 * and the search and highlight holders are read directly here. The rest are handed through to the
 * handlers.
 */
internal class ChatScreenItemContent(
    private val items: List<Message>,
    private val currentUserId: String,
    private val coroutineScope: CoroutineScope,
    private val apiClient: ApiClient,
    private val conversationId: String,
    private val listState: LazyListState,
    private val context: Context,
    private val webSocketManager: VyomWebSocketManager,
    private val messages: MutableState<List<Message>>,
    private val highlightedMessageId: MutableState<String?>,
    private val isSearchActive: MutableState<Boolean>,
    private val searchQuery: MutableState<String>,
    private val conversation: MutableState<Conversation?>,
    private val editingMessage: MutableState<Message?>,
    private val replyingToMessage: MutableState<Message?>,
    private val inputText: MutableState<String>,
    private val forwardingMessage: MutableState<Message?>,
    private val isLoadingForwardChats: MutableState<Boolean>,
    private val forwardConversations: MutableState<List<Conversation>>,
    private val fullscreenPreviewMessage: MutableState<Message?>,
    private val activeLiveLocationJob: MutableState<Job?>,
    private val activeLiveMessageId: MutableState<String?>,
    private val messageToDelete: MutableState<Message?>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val message = items[index]
        val currentDateHeader = TimeUtils.formatDateHeader(message.createdAt)
        // The first row compares against an empty string, so it gets a separator whenever its own
        // header is not blank. For rows 3 and 4 on the same day, the headers are equal and row 4
        // shows no separator.
        val previousDateHeader = if (index > 0) {
            TimeUtils.formatDateHeader(items[index - 1].createdAt)
        } else {
            ""
        }

        // Date separator shown whenever the day changes from the previous message
        if (currentDateHeader.isNotBlank() && currentDateHeader != previousDateHeader) {
            // Full-width box with the pill centred inside, and 6dp of space above and below.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 6.dp),
                contentAlignment = Alignment.Center,
            ) {
                Surface(
                    shape = RoundedCornerShape(14.dp),
                    color = VyomSurfaceElevated.copy(alpha = 0.9f),
                    border = BorderStroke(0.5.dp, VyomBorder),
                ) {
                    Text(
                        text = currentDateHeader,
                        modifier = Modifier.padding(horizontal = 11.dp, vertical = 5.dp),
                        style = MaterialTheme.typography.labelSmall,
                        color = VyomTextSecondary,
                        maxLines = 1,
                    )
                }
            }
        }

        MessageBubble(
            message = message,
            isMine = message.senderId == currentUserId,
            currentUserId = currentUserId,
            searchQuery = if (isSearchActive.value) searchQuery.value else "",
            isHighlighted = message.id == highlightedMessageId.value,
            onReact = remember(coroutineScope, apiClient, message, conversationId, listState) {
                ReactionSelectionHandler(coroutineScope, apiClient, message, conversationId, listState, conversation, messages)
            },
            onEdit = remember(message) { EditMessageAction(message, replyingToMessage, editingMessage, inputText) },
            onReply = remember(message) { ReplyToMessageAction(message, editingMessage, replyingToMessage) },
            onForward = remember(coroutineScope, apiClient, context, message) {
                ForwardMessageAction(message, coroutineScope, forwardingMessage, apiClient, context, isLoadingForwardChats, forwardConversations)
            },
            onTogglePin = remember(coroutineScope, apiClient, context, message) {
                PinMessageAction(message, coroutineScope, messages, apiClient, context)
            },
            onReplyClick = remember(coroutineScope, listState, context) {
                ScrollToOriginalMessageHandler(coroutineScope, context, messages, listState, highlightedMessageId)
            },
            onMediaClick = remember { OpenFullscreenPreviewAction(fullscreenPreviewMessage) },
            onCopyToInput = remember { CopyToInputHandler(inputText) },
            onStopLiveLocation = remember(webSocketManager, conversationId, context) {
                StopLiveLocationAction(webSocketManager, conversationId, context, activeLiveLocationJob, activeLiveMessageId, messages)
            },
            onDelete = remember(message) { RequestMessageDelete(message, messageToDelete) }
        )
    }
}
