/*
 * Wraps a success flag with an optional ChannelPost and an optional error message.
 */
package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

data class ChannelPostResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("post") val post: ChannelPost? = null,
    @SerializedName("error") val error: String? = null
)
