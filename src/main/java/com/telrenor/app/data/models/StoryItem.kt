/*
 * Holds one story entry read from snake_case JSON, and every property has a default, so an
 * instance can be built with no arguments.
 */
package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * durationSeconds defaults to 5, mediaType to TEXT and fontStyle to MODERN, while createdAt and
 * expiresAt stay unparsed strings.
 */
data class StoryItem(
    @SerializedName("id") val id: String = "",
    @SerializedName("media_url") val mediaUrl: String? = null,
    @SerializedName("media_type") val mediaType: String? = "TEXT",
    @SerializedName("caption") val caption: String? = null,
    @SerializedName("bg_color") val bgColor: String? = null,
    @SerializedName("duration_seconds") val durationSeconds: Int = 5,
    @SerializedName("font_style") val fontStyle: String? = "MODERN",
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("expires_at") val expiresAt: String? = null,
    @SerializedName("is_viewed") val isViewed: Boolean = false,
    @SerializedName("total_views") val totalViews: Int = 0
)
