package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * A member of a conversation as the server lists it; id is the member's user id.
 */
data class ConversationMemberDetails(
    @SerializedName("id") val id: String = "",
    @SerializedName("username") val username: String? = null,
    @SerializedName("display_name") val displayName: String = "",
    @SerializedName("avatar_url") val avatarUrl: String? = null
)
