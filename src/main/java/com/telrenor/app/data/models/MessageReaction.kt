package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * One user's reaction to a message; each user holds at most one per message.
 */
data class MessageReaction(
    @SerializedName("user_id") val userId: String = "",
    @SerializedName("reaction") val reaction: String = ""
)
