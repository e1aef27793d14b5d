package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Channel is expected only on success; error otherwise.
 */
data class ChannelDetailResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("channel") val channel: Channel? = null,
    @SerializedName("error") val error: String? = null
)
