/*
 * Maps a JSON reply holding a success flag, a list of Channel items and an optional error.
 */
package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

data class ChannelsListResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("channels") val channels: List<Channel> = emptyList(),
    @SerializedName("error") val error: String? = null
)
