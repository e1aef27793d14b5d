/*
 * Gson model of a reply listing channel members, with a success flag and optional error.
 */
package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

data class ChannelMembersResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("members") val members: List<ChannelMember> = emptyList(),
    @SerializedName("error") val error: String? = null
)
