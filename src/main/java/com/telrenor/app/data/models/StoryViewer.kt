package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * A user who viewed a story, and when. Keys are snake_case like StoryItem.
 */
data class StoryViewer(
    @SerializedName("user_id") val userId: String = "",
    @SerializedName("display_name") val displayName: String = "",
    @SerializedName("avatar_url") val avatarUrl: String? = null,
    @SerializedName("viewed_at") val viewedAt: String? = null
)
