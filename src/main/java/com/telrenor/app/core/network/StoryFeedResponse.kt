/*
 * Gson model of the story feed reply: a success flag, a list of UserStoryGroup entries and an
 * optional error.
 */
package com.telrenor.app.core.network

import com.google.gson.annotations.SerializedName
import com.telrenor.app.data.models.UserStoryGroup

data class StoryFeedResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("feed") val feed: List<UserStoryGroup>,
    @SerializedName("error") val error: String?
)
