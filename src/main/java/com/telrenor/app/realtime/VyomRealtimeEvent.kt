/*
 * Models realtime events as a closed set of immutable data classes, one case per event kind, each
 * holding only the fields that kind needs. Because the parent is sealed, a `when` over an event
 * can cover every case without an else branch, and a new case breaks such exhaustive `when`
 * expressions at compile time until it is handled. Message, ChannelPost and IceServerConfig models
 * are embedded directly, while SDP offers and answers stay untyped maps. Data-class equality
 * compares all constructor fields, so two events with equal values are equal.
 */
package com.telrenor.app.realtime

import com.telrenor.app.data.models.ChannelPost
import com.telrenor.app.data.models.IceServerConfig
import com.telrenor.app.data.models.Message

/**
 * Sealed class representing every type of realtime event from the server.
 */
sealed class VyomRealtimeEvent {

    // Connection
    data class Connected(val userId: String, val serverTime: Long) : VyomRealtimeEvent()

    // Messages
    data class NewMessage(val conversationId: String, val message: Message) : VyomRealtimeEvent()
    /**
     * Edits and deletions identify a message by its id plus its conversation id, and an edit
     * carries only the new content text, not a full Message.
     */
    data class MessageEdited(val messageId: String, val conversationId: String, val content: String) : VyomRealtimeEvent()
    data class MessageDeleted(val messageId: String, val conversationId: String) : VyomRealtimeEvent()
    /**
     * A read receipt carries a single lastMessageId for one reader in one conversation.
     */
    data class MessagesRead(val conversationId: String, val userId: String, val lastMessageId: String) : VyomRealtimeEvent()
    data class ReactionAdded(val messageId: String, val conversationId: String, val userId: String, val reaction: String) : VyomRealtimeEvent()
    /**
     * isPinned carries both states, so this one case serves pinning and unpinning.
     */
    data class MessagePinned(val messageId: String, val conversationId: String, val isPinned: Boolean) : VyomRealtimeEvent()

    // Presence
    data class TypingStatus(val conversationId: String, val userId: String, val isTyping: Boolean) : VyomRealtimeEvent()
    /**
     * lastActiveAt stays a String here, whereas serverTime on Connected is a Long.
     */
    data class UserPresence(val userId: String, val isOnline: Boolean, val lastActiveAt: String) : VyomRealtimeEvent()

    // Friends
    data class FriendRequestReceived(
        val requestId: String,
        val senderName: String,
        val senderUsername: String,
        val senderAvatarUrl: String?
    ) : VyomRealtimeEvent()

    /**
     * Unlike FriendRequestReceived, the accepted case also includes friendId, and both cases allow
     * a null avatar URL.
     */
    data class FriendRequestAccepted(
        val requestId: String,
        val friendId: String,
        val friendName: String,
        val friendUsername: String,
        val friendAvatarUrl: String?
    ) : VyomRealtimeEvent()

    // Live location
    data class LiveLocationUpdated(
        val messageId: String?,
        val conversationId: String,
        val userId: String,
        val latitude: Double,
        val longitude: Double,
        val accuracy: Float = 0f,
        val speed: Float = 0f,
        val heading: Float = 0f,
        val updatedAt: String = ""
    ) : VyomRealtimeEvent()

    /**
     * messageId is nullable here as in LiveLocationUpdated, while conversationId and userId are
     * always required.
     */
    data class LiveLocationStopped(
        val messageId: String?,
        val conversationId: String,
        val userId: String
    ) : VyomRealtimeEvent()

    // ── Additional events ────────────────────────────────────

    data class CallInviteSent(
        val callId: String,
        val calleeId: String,
        val callType: String,
        val iceServers: List<com.telrenor.app.data.models.IceServerConfig>
    ) : VyomRealtimeEvent()

    /**
     * forceUpdate is carried as a plain flag next to an Int versionCode and a changelog held as a
     * list of lines.
     */
    data class AppUpdateAvailable(
        val versionCode: Int,
        val versionName: String,
        val downloadUrl: String,
        val title: String,
        val changelog: List<String>,
        val forceUpdate: Boolean
    ) : VyomRealtimeEvent()

    // Calls
    data class CallIncoming(
        val callId: String,
        val callerId: String,
        val callerUsername: String,
        val callerDisplayName: String,
        val callerAvatarUrl: String?,
        val callType: String,
        val sdpOffer: Map<String, Any>,
        val iceServers: List<IceServerConfig>
    ) : VyomRealtimeEvent()

    data class CallRinging(val callId: String) : VyomRealtimeEvent()
    /**
     * sdpAnswer, like sdpOffer on CallIncoming and CallOffer, is a Map<String, Any>, so readers
     * must cast each value they take out.
     */
    data class CallAccepted(val callId: String, val calleeId: String, val sdpAnswer: Map<String, Any>) : VyomRealtimeEvent()
    data class CallRejected(val callId: String, val reason: String) : VyomRealtimeEvent()
    data class CallBusy(val callId: String, val reason: String) : VyomRealtimeEvent()
    data class CallEnded(val callId: String, val reason: String, val durationSeconds: Int) : VyomRealtimeEvent()
    /**
     * sdpMid, sdpMLineIndex and candidate are the three parts of a WebRTC ICE candidate, and
     * senderId tells which peer produced it.
     */
    data class CallIceCandidate(val callId: String, val senderId: String, val sdpMid: String, val sdpMLineIndex: Int, val candidate: String) : VyomRealtimeEvent()
    data class CallOffer(val callId: String, val senderId: String, val sdpOffer: Map<String, Any>) : VyomRealtimeEvent()
    /**
     * Both media flags travel together, so each event states the full audio and video state, not a
     * single change.
     */
    data class CallMediaState(val callId: String, val senderId: String, val isAudioMuted: Boolean, val isVideoEnabled: Boolean) : VyomRealtimeEvent()

    // Channels
    data class ChannelPostNew(val channelId: String, val post: ChannelPost) : VyomRealtimeEvent()
    /**
     * Deletion carries only the channel and post ids, while ChannelPostNew embeds the whole
     * ChannelPost.
     */
    data class ChannelPostDeleted(val channelId: String, val postId: String) : VyomRealtimeEvent()

    // System
    data class SystemNotification(val id: String, val title: String, val content: String, val timestamp: String) : VyomRealtimeEvent()
}
