/*
 * Turns each realtime event into changes on the chat screen's Compose state holders, all of which
 * the screen passes in. Most branches first check that the event belongs to this conversation or
 * to the peer. Message edits, pins, reads and live-location changes patch matching entries by
 * building a new list and assigning it, so Compose sees a new value. Reactions and deletions hand
 * off to loadMessages, and friend requests to refreshRelationship. Events reach emit one at a
 * time, so the markRead call delays every later event until it finishes.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Conversation
import com.telrenor.app.data.models.ConversationMemberSummary
import com.telrenor.app.data.models.Message
import com.telrenor.app.realtime.VyomRealtimeEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import org.json.JSONObject

// Applies realtime WebSocket events to the chat screen's state.
internal class ChatEventCollector(
    private val conversationId: String,
    private val scope: CoroutineScope,
    private val apiClient: ApiClient,
    private val currentUserId: String?,
    private val effectiveTargetUserId: String?,
    private val otherMember: ConversationMemberSummary?,
    private val messages: MutableState<List<Message>>,
    private val listState: LazyListState,
    private val isPeerTyping: MutableState<Boolean>,
    private val conversation: MutableState<Conversation?>,
    private val peerOnline: MutableState<Boolean>,
    private val peerLastActiveAt: MutableState<String?>,
    private val relationshipStatus: MutableState<String>,
    private val pendingRequestId: MutableState<String?>
) : FlowCollector<VyomRealtimeEvent> {
    /**
     * The flow calls this once per event and waits for it to return before it delivers the next
     * one.
     */
    override suspend fun emit(event: VyomRealtimeEvent) {
        when (event) {
            is VyomRealtimeEvent.NewMessage -> {
                // A match on either the event's conversation id or the message's own id is
                // accepted, so an event that carries only one of them still applies.
                if (event.conversationId == conversationId || event.message.conversationId == conversationId) {
                    val newMessage = event.message
                    var insertIndex = -1
                    // The first entry with the same server id, or the same non-blank clientMsgId,
                    // is replaced in place. For example, a local entry with clientMsgId "c1" and a
                    // temporary id is overwritten when the echo arrives with the real id and "c1".
                    // The blank check stops two entries that both lack a client id from matching
                    // each other.
                    for ((index, existing) in messages.value.withIndex()) {
                        val sameId = existing.id == newMessage.id
                        val sameClient = existing.clientMsgId.isNotBlank() &&
                            existing.clientMsgId == newMessage.clientMsgId
                        if (sameId || sameClient) {
                            insertIndex = index
                            break
                        }
                    }
                    // A replacement keeps its position and does not scroll; only a new message is
                    // appended and scrolled to.
                    if (insertIndex >= 0) {
                        val copy = messages.value.toMutableList()
                        copy[insertIndex] = newMessage
                        messages.value = copy
                    } else {
                        messages.value = messages.value + newMessage
                        // The scroll is launched so emit does not wait for the animation. The size
                        // is read when the coroutine runs, and the isNotEmpty check keeps the
                        // index from becoming -1.
                        scope.launch {
                            if (messages.value.isNotEmpty()) {
                                listState.animateScrollToItem(messages.value.size - 1)
                            }
                        }
                    }
                    // Runs for every accepted message, including replacements and the user's own.
                    // It suspends emit; a failed request is dropped here, so collection goes on
                    // and later events still arrive.
                    try {
                        apiClient.apiService.markRead(
                            conversationId,
                            mapOf("conversationId" to conversationId, "lastMessageId" to newMessage.id, "messageId" to newMessage.id)
                        )
                    } catch (e: java.io.IOException) {
                    }
                }
            }
            is VyomRealtimeEvent.TypingStatus -> {
                // Typing events from the current user are ignored; if currentUserId is null, no
                // event is filtered out by this check.
                if (event.conversationId == conversationId && event.userId != currentUserId) {
                    isPeerTyping.value = event.isTyping
                }
            }
            is VyomRealtimeEvent.ReactionAdded -> {
                if (event.conversationId == conversationId) {
                    // Reactions are not patched locally; the whole list is reloaded through
                    // loadMessages.
                    loadMessages(scope, apiClient, conversationId, listState, conversation, messages)
                }
            }
            is VyomRealtimeEvent.MessageDeleted -> {
                if (event.conversationId == conversationId) {
                    loadMessages(scope, apiClient, conversationId, listState, conversation, messages)
                }
            }
            is VyomRealtimeEvent.MessageEdited -> {
                if (event.conversationId == conversationId) {
                    // Only the matching message gets the new content and isEdited set. If no id
                    // matches, an equal list is still assigned.
                    messages.value = messages.value.map { message ->
                        if (message.id == event.messageId) {
                            message.copy(content = event.content, isEdited = true)
                        } else {
                            message
                        }
                    }
                }
            }
            is VyomRealtimeEvent.MessagePinned -> {
                if (event.conversationId == conversationId) {
                    messages.value = messages.value.map { message ->
                        if (message.id == event.messageId) {
                            message.copy(isPinned = event.isPinned)
                        } else {
                            message
                        }
                    }
                }
            }
            is VyomRealtimeEvent.MessagesRead -> {
                // When the peer reads, every message the current user sent is set to "READ",
                // whichever message the event refers to.
                if (event.conversationId == conversationId && event.userId != currentUserId) {
                    messages.value = messages.value.map { message ->
                        if (message.senderId == currentUserId) {
                            message.copy(status = "READ")
                        } else {
                            message
                        }
                    }
                }
            }
            is VyomRealtimeEvent.UserPresence -> {
                // The peer can match either effectiveTargetUserId or otherMember. A blank or
                // missing lastActiveAt keeps the earlier timestamp, so only the online flag
                // changes.
                if (event.userId == effectiveTargetUserId || event.userId == otherMember?.userId) {
                    peerOnline.value = event.isOnline
                    if (!event.lastActiveAt.isNullOrBlank()) {
                        peerLastActiveAt.value = event.lastActiveAt
                    }
                }
            }
            is VyomRealtimeEvent.FriendRequestReceived -> {
                // This branch applies no filter, so a request from any user triggers
                // refreshRelationship.
                refreshRelationship(
                    effectiveTargetUserId,
                    conversationId,
                    currentUserId,
                    scope,
                    apiClient,
                    relationshipStatus,
                    pendingRequestId
                )
            }
            is VyomRealtimeEvent.FriendRequestAccepted -> {
                // Only the status changes here; pendingRequestId keeps its current value.
                if (event.friendId == effectiveTargetUserId) {
                    relationshipStatus.value = "FRIENDS"
                }
            }
            is VyomRealtimeEvent.LiveLocationUpdated -> {
                if (event.conversationId == conversationId) {
                    messages.value = messages.value.map { message ->
                        // Without a message id, the sender's live-location message is the target
                        val targetMatch = if (!event.messageId.isNullOrBlank()) {
                            message.id == event.messageId
                        } else {
                            message.senderId == event.userId &&
                                message.contentType?.uppercase() == "LIVE_LOCATION"
                        }
                        if (targetMatch) {
                            // The content is parsed as a JSON object, and null is treated as an
                            // empty one. Only the listed keys are overwritten, so other keys
                            // survive. For example, {"latitude":1,"label":"x"} keeps "label" and
                            // gets the new coordinates with isLive true. If parsing fails, the
                            // message is left as it was.
                            try {
                                val json = JSONObject(message.content ?: "{}")
                                json.put("latitude", event.latitude)
                                json.put("longitude", event.longitude)
                                json.put("accuracy", event.accuracy)
                                json.put("speed", event.speed)
                                json.put("updatedAt", event.updatedAt)
                                json.put("isLive", true)
                                message.copy(content = json.toString())
                            } catch (_: Exception) { message }
                        } else message
                    }
                }
            }
            is VyomRealtimeEvent.LiveLocationStopped -> {
                if (event.conversationId == conversationId) {
                    messages.value = messages.value.map { message ->
                        val targetMatch = if (!event.messageId.isNullOrBlank()) {
                            message.id == event.messageId
                        } else {
                            message.senderId == event.userId &&
                                message.contentType?.uppercase() == "LIVE_LOCATION"
                        }
                        if (targetMatch) {
                            try {
                                val json = JSONObject(message.content ?: "{}")
                                // Only isLive is cleared; the last coordinates and updatedAt stay
                                // in the content.
                                json.put("isLive", false)
                                message.copy(content = json.toString())
                            } catch (_: Exception) { message }
                        } else message
                    }
                }
            }
            else -> Unit
        }
    }
}
