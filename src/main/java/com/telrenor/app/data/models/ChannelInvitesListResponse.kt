/*
 * Gson model of a reply listing invites, with a success flag and optional error text.
 */
package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

data class ChannelInvitesListResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("invites") val invites: List<ChannelInvite> = emptyList(),
    @SerializedName("error") val error: String? = null
)
