/*
 * Holds a short summary of the message being replied to, with Gson annotations mapping snake_case
 * JSON keys to camelCase properties.
 */
package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Only id and senderId are required; contentType defaults to TEXT and isDeleted to false.
 */
data class ReplyMessageSummary(
    @SerializedName("id") val id: String,
    @SerializedName("sender_id") val senderId: String,
    @SerializedName("content_type") val contentType: String = "TEXT",
    @SerializedName("content") val content: String? = null,
    @SerializedName("sender_display_name") val senderDisplayName: String? = null,
    @SerializedName("sender_username") val senderUsername: String? = null,
    @SerializedName("media_url") val mediaUrl: String? = null,
    @SerializedName("media_mime_type") val mediaMimeType: String? = null,
    @SerializedName("is_deleted") val isDeleted: Boolean = false
)
