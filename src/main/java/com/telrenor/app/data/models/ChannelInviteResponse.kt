/*
 * Holds a server reply for one invite: a success flag plus an optional invite or error text.
 */
package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

data class ChannelInviteResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("invite") val invite: ChannelInvite? = null,
    @SerializedName("error") val error: String? = null
)
