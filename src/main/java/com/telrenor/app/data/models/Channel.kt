package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Keys are camelCase like the other Channel models. isSubscribed, myRole ("OWNER", "ADMIN",
 * "MEMBER" or null) and notificationsEnabled are the signed-in user's own. Gson skips the
 * constructor here, so a parsed channel lacking a key holds null, false or 0 there.
 */
data class Channel(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("username") val username: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("avatarUrl") val avatarUrl: String? = null,
    @SerializedName("channelType") val channelType: String = "PUBLIC",
    @SerializedName("subscriberCount") val subscriberCount: Int = 0,
    @SerializedName("isVerified") val isVerified: Boolean = false,
    @SerializedName("isSubscribed") val isSubscribed: Boolean = false,
    @SerializedName("myRole") val myRole: String? = null,
    @SerializedName("notificationsEnabled") val notificationsEnabled: Boolean = true,
    @SerializedName("inviteLink") val inviteLink: String? = null
)
