package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so Gson keeps these values for missing keys. Keys are snake_case.
 * type is "DIRECT" or "GROUP". isPinned, isMuted and unreadCount are the signed-in user's own.
 */
data class Conversation(
    @SerializedName("id") val id: String = "",
    @SerializedName("type") val type: String = "DIRECT",
    @SerializedName("title") val title: String = "",
    @SerializedName("icon_url") val iconUrl: String? = null,
    @SerializedName("members") val members: List<ConversationMemberDetails>? = null,
    @SerializedName("is_pinned") val isPinned: Boolean = false,
    @SerializedName("is_muted") val isMuted: Boolean = false,
    @SerializedName("unread_count") val unreadCount: Int = 0,
    @SerializedName("last_message_preview") val lastMessagePreview: String? = null,
    @SerializedName("last_message_at") val lastMessageAt: String? = null
) {
    /**
     * The first member who is not the given user, or null when there is none (no member list, or
     * a chat with oneself). Groups are answered the same way, so callers check type first.
     */
    fun getEffectiveOtherMember(currentUserId: String): ConversationMemberSummary? =
        members?.firstOrNull { it.id != currentUserId }?.let {
            ConversationMemberSummary(it.id, it.username, it.displayName, it.avatarUrl)
        }

    /**
     * A group keeps its own title; a direct chat is named after the other member, falling back to
     * the title.
     */
    fun getEffectiveTitle(currentUserId: String): String {
        if (type == "GROUP") return title
        val other = getEffectiveOtherMember(currentUserId)
        return other?.displayName?.takeIf { it.isNotBlank() } ?: other?.username ?: title
    }

    /**
     * A group shows its icon; a direct chat shows the other member's avatar, falling back to the
     * icon.
     */
    fun getEffectiveAvatar(currentUserId: String): String? {
        if (type == "GROUP") return iconUrl
        return getEffectiveOtherMember(currentUserId)?.avatarUrl ?: iconUrl
    }
}
