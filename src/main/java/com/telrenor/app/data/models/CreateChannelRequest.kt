package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Gson leaves null fields out, so only the name is required in the body.
 */
data class CreateChannelRequest(
    @SerializedName("name") val name: String,
    @SerializedName("username") val username: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("channelType") val channelType: String = "PUBLIC"
)
