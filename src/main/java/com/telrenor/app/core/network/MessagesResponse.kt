package com.telrenor.app.core.network

import com.google.gson.annotations.SerializedName
import com.telrenor.app.data.models.Message

/**
 * Response model for a list of messages
 */
data class MessagesResponse(
    @SerializedName("success")
    val success: Boolean,
    
    @SerializedName("messages")
    val messages: List<Message>,
    
    @SerializedName("error")
    val error: String?
)
