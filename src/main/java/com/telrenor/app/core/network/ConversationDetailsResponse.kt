/*
 * Gson-mapped reply carrying one conversation, along with a success flag and an optional error
 * message from the server.
 */
package com.telrenor.app.core.network

import com.google.gson.annotations.SerializedName
import com.telrenor.app.data.models.Conversation

data class ConversationDetailsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("conversation") val conversation: Conversation,
    @SerializedName("error") val error: String?
)
