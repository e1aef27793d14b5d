/*
 * Gson-mapped reply holding a list of conversations, plus a success flag and a nullable error
 * text.
 */
package com.telrenor.app.core.network

import com.google.gson.annotations.SerializedName
import com.telrenor.app.data.models.Conversation

data class ConversationsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("conversations") val conversations: List<Conversation>,
    @SerializedName("error") val error: String?
)
