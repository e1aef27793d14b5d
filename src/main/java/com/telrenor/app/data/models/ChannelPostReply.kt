/*
 * Short form of a replied-to post, nested in ChannelPost as replyToPost; here contentType may be
 * null.
 */
package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

data class ChannelPostReply(
    @SerializedName("id") val id: String,
    @SerializedName("content") val content: String? = null,
    @SerializedName("contentType") val contentType: String? = "TEXT",
    @SerializedName("mediaUrl") val mediaUrl: String? = null
)
