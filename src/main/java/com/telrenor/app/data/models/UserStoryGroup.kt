package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * One user's current stories, oldest first. Keys are snake_case like StoryItem; every field has a
 * default, so Gson keeps these values for missing keys.
 */
data class UserStoryGroup(
    @SerializedName("user_id") val userId: String = "",
    @SerializedName("username") val username: String = "",
    @SerializedName("display_name") val displayName: String = "",
    @SerializedName("avatar_url") val avatarUrl: String? = null,
    @SerializedName("stories") val stories: List<StoryItem> = emptyList()
)
