package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * The other member of a direct chat, as Conversation.getEffectiveOtherMember gives it.
 */
data class ConversationMemberSummary(
    @SerializedName("user_id") val userId: String,
    @SerializedName("username") val username: String? = null,
    @SerializedName("display_name") val displayName: String? = null,
    @SerializedName("avatar_url") val avatarUrl: String? = null
)
