/*
 * Carries the server's reply about one conversation's pinned state, with Gson reading each field
 * from its annotated JSON key.
 */
package com.telrenor.app.core.network

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so the class can also be built with no arguments.
 */
data class PinConversationResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("conversationId") val conversationId: String = "",
    @SerializedName("isPinned") val isPinned: Boolean = false,
    @SerializedName("error") val error: String? = null
)
