/*
 * Gson request body for posting a story; every field has a default, so a bare call builds a
 * five-second text story with a preset colour and font.
 */
package com.telrenor.app.core.network

import com.google.gson.annotations.SerializedName

data class CreateStoryRequest(
    @SerializedName("mediaUrl") val mediaUrl: String? = null,
    @SerializedName("mediaType") val mediaType: String = "TEXT",
    @SerializedName("caption") val caption: String? = null,
    @SerializedName("bgColor") val bgColor: String? = "#6C5CE7",
    @SerializedName("durationSeconds") val durationSeconds: Int = 5,
    @SerializedName("fontStyle") val fontStyle: String? = "MODERN",
)
