/*
 * Gson model of one channel member, mapped from the JSON keys named in each annotation.
 */
package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Kotlin constructor callers get role MEMBER, notifications on and offline status by default.
 */
data class ChannelMember(
    @SerializedName("id") val id: String,
    @SerializedName("userId") val userId: String,
    @SerializedName("username") val username: String? = null,
    @SerializedName("displayName") val displayName: String? = null,
    @SerializedName("avatarUrl") val avatarUrl: String? = null,
    @SerializedName("isOnline") val isOnline: Boolean = false,
    @SerializedName("role") val role: String = "MEMBER",
    @SerializedName("joinedAt") val joinedAt: String? = null,
    @SerializedName("notificationsEnabled") val notificationsEnabled: Boolean = true
)
