/*
 * Describes the JSON body for sending a message. Gson maps each property to the key named in its
 * annotation. Only the conversation id, the client message id and the content have to be supplied;
 * every other field has a default.
 */
package com.telrenor.app.core.network

import com.google.gson.annotations.SerializedName

/**
 * The reply target is written under two keys, one camelCase and one snake_case. The snake_case
 * value copies replyToMessageId unless a different value is passed.
 */
data class SendMessageRequest(
    @SerializedName("conversationId") val conversationId: String,
    @SerializedName("clientMsgId") val clientMsgId: String,
    @SerializedName("contentType") val contentType: String = "TEXT",
    @SerializedName("content") val content: String,
    @SerializedName("mediaUrl") val mediaUrl: String? = null,
    @SerializedName("mediaSizeBytes") val mediaSizeBytes: Long? = null,
    @SerializedName("mediaMimeType") val mediaMimeType: String? = null,
    @SerializedName("mediaDurationSeconds") val mediaDurationSeconds: Int? = null,
    @SerializedName("replyToMessageId") val replyToMessageId: String? = null,
    @SerializedName("reply_to_message_id") val replyToMessageIdSnake: String? = replyToMessageId,
    @SerializedName("isForwarded") val isForwarded: Boolean = false,
)
