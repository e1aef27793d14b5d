package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * An invite link to a channel; code is the part joinChannelByInvite takes.
 */
data class ChannelInvite(
    @SerializedName("id") val id: String,
    @SerializedName("code") val code: String,
    @SerializedName("link") val link: String? = null
)
