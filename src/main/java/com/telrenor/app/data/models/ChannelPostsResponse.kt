/*
 * Maps a JSON reply holding a success flag, a list of ChannelPost items and an optional error.
 */
package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

data class ChannelPostsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("posts") val posts: List<ChannelPost> = emptyList(),
    @SerializedName("error") val error: String? = null
)
