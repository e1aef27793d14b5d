/*
 * Models one channel post as read from JSON, each property bound by Gson's @SerializedName to a
 * key of the same name. Besides replyToPostId, a post can carry a nested ChannelPostReply summary
 * and a list of ChannelReactionItem entries.
 */
package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * When built in Kotlin, only id and channelId must be passed; otherwise contentType is "TEXT",
 * viewsCount 0, both flags false, reactions an empty list, and the rest null.
 */
data class ChannelPost(
    @SerializedName("id") val id: String,
    @SerializedName("channelId") val channelId: String,
    @SerializedName("channelName") val channelName: String? = null,
    @SerializedName("channelAvatarUrl") val channelAvatarUrl: String? = null,
    @SerializedName("authorId") val authorId: String? = null,
    @SerializedName("authorUsername") val authorUsername: String? = null,
    @SerializedName("authorDisplayName") val authorDisplayName: String? = null,
    @SerializedName("authorAvatarUrl") val authorAvatarUrl: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("contentType") val contentType: String = "TEXT",
    @SerializedName("mediaUrl") val mediaUrl: String? = null,
    @SerializedName("thumbnailUrl") val thumbnailUrl: String? = null,
    @SerializedName("replyToPostId") val replyToPostId: String? = null,
    @SerializedName("replyToPost") val replyToPost: ChannelPostReply? = null,
    @SerializedName("isPinned") val isPinned: Boolean = false,
    @SerializedName("isDeleted") val isDeleted: Boolean = false,
    @SerializedName("viewsCount") val viewsCount: Int = 0,
    @SerializedName("reactions") val reactions: List<ChannelReactionItem> = emptyList(),
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("updatedAt") val updatedAt: String? = null
)
