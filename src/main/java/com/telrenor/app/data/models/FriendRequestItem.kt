package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * A pending friend request; userId and the names are the other user's (the sender of a received
 * request, the receiver of a sent one). Keys are snake_case like Contact.
 */
data class FriendRequestItem(
    @SerializedName("request_id") val requestId: String = "",
    @SerializedName("user_id") val userId: String = "",
    @SerializedName("username") val username: String = "",
    @SerializedName("display_name") val displayName: String = "",
    @SerializedName("avatar_url") val avatarUrl: String? = null
)
