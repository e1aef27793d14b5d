/*
 * Gson model of a membership reply: subscription flag, optional role, notification setting and
 * error.
 */
package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Built directly in Kotlin without those values, it reads as not subscribed with notifications on.
 */
data class ChannelMembershipResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("isSubscribed") val isSubscribed: Boolean = false,
    @SerializedName("role") val role: String? = null,
    @SerializedName("notificationsEnabled") val notificationsEnabled: Boolean = true,
    @SerializedName("error") val error: String? = null
)
