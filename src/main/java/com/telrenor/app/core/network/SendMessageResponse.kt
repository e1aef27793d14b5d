/*
 * Gson model of a send-message reply: a success flag, the resulting Message and a nullable error
 * string.
 */
package com.telrenor.app.core.network

import com.google.gson.annotations.SerializedName
import com.telrenor.app.data.models.Message

data class SendMessageResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: Message,
    @SerializedName("error") val error: String?
)
