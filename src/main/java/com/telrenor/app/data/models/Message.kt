package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so Gson keeps these values for missing keys and an optimistic copy can
 * be built before the server answers. Keys are snake_case. clientMsgId is the sender's own id,
 * which lets the sender match the server's copy to its optimistic one. For LIVE_LOCATION messages
 * content holds a JSON object as text.
 */
data class Message(
    @SerializedName("id") val id: String = "",
    @SerializedName("conversation_id") val conversationId: String? = null,
    @SerializedName("sender_id") val senderId: String = "",
    @SerializedName("client_msg_id") val clientMsgId: String = "",
    @SerializedName("content_type") val contentType: String? = "TEXT",
    @SerializedName("content") val content: String? = null,
    @SerializedName("media_url") val mediaUrl: String? = null,
    @SerializedName("media_thumbnail_url") val mediaThumbnailUrl: String? = null,
    @SerializedName("media_size_bytes") val mediaSizeBytes: Long? = null,
    @SerializedName("media_mime_type") val mediaMimeType: String? = null,
    @SerializedName("media_duration_seconds") val mediaDurationSeconds: Int? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("is_edited") val isEdited: Boolean = false,
    @SerializedName("is_pinned") val isPinned: Boolean = false,
    @SerializedName("is_forwarded") val isForwarded: Boolean = false,
    @SerializedName("sender_display_name") val senderDisplayName: String? = null,
    @SerializedName("reply_to") val replyTo: ReplyMessageSummary? = null,
    @SerializedName("reactions") val reactions: List<MessageReaction>? = null
)
