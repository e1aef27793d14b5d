/*
 * Builds a single ChatEventCollector from the screen's state holders and collects the WebSocket
 * manager's event flow with it. The function suspends as long as collection runs, so cancelling
 * the calling coroutine is what stops events from being applied.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Conversation
import com.telrenor.app.data.models.ConversationMemberSummary
import com.telrenor.app.data.models.Message
import com.telrenor.app.realtime.VyomWebSocketManager

import kotlinx.coroutines.CoroutineScope

// Collects the WebSocket event stream for the chat screen; never returns.
internal suspend fun collectChatEvents(
    webSocketManager: VyomWebSocketManager,
    conversationId: String,
    scope: CoroutineScope,
    apiClient: ApiClient,
    currentUserId: String?,
    effectiveTargetUserId: String?,
    otherMember: ConversationMemberSummary?,
    messages: MutableState<List<Message>>,
    listState: LazyListState,
    isPeerTyping: MutableState<Boolean>,
    conversation: MutableState<Conversation?>,
    peerOnline: MutableState<Boolean>,
    peerLastActiveAt: MutableState<String?>,
    relationshipStatus: MutableState<String>,
    pendingRequestId: MutableState<String?>
) {
    // The arguments are positional and several share a type, such as currentUserId and
    // effectiveTargetUserId (both String?), so putting them in a different order still compiles
    // but sends events to the wrong checks.
    webSocketManager.eventsFlow.collect(
        ChatEventCollector(
            conversationId, scope, apiClient, currentUserId,
            effectiveTargetUserId, otherMember,
            messages, listState, isPeerTyping,
            conversation, peerOnline, peerLastActiveAt,
            relationshipStatus, pendingRequestId
        )
    )
}
