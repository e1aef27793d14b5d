/*
 * Carries the server's reply about one message's pinned state, with Gson reading each field from
 * its annotated JSON key.
 */
package com.telrenor.app.core.network

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so the class can also be built with no arguments.
 */
data class PinMessageResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("messageId") val messageId: String = "",
    @SerializedName("isPinned") val isPinned: Boolean = false,
    @SerializedName("error") val error: String? = null
)
