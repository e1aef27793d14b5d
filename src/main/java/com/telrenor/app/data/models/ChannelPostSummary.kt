/*
 * Maps one channel post summary from JSON through Gson; every field except id is nullable.
 */
package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

data class ChannelPostSummary(
    @SerializedName("id") val id: String,
    @SerializedName("content") val content: String? = null,
    @SerializedName("contentType") val contentType: String? = "TEXT",
    @SerializedName("createdAt") val createdAt: String? = null
)
