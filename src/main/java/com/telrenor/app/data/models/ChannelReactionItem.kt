/*
 * Maps one reaction entry from JSON: the reaction string, its count and a hasReacted flag.
 */
package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

data class ChannelReactionItem(
    @SerializedName("reaction") val reaction: String,
    @SerializedName("count") val count: Int = 0,
    @SerializedName("hasReacted") val hasReacted: Boolean = false
)
