/*
 * Gson request body for a new group chat, with a title, an optional description and a list of
 * member ids.
 */
package com.telrenor.app.core.network

import com.google.gson.annotations.SerializedName

data class CreateGroupChatRequest(
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("memberIds") val memberIds: List<String>
)
