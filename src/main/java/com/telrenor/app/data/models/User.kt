package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so a no-arg constructor exists and Gson keeps these values for
 * missing keys. Keys are snake_case, as in the server's friend payloads. relationshipStatus and
 * requestId describe this user as seen by the signed-in user.
 */
data class User(
    @SerializedName("id") val id: String = "",
    @SerializedName("username") val username: String = "",
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("display_name") val displayName: String = "",
    @SerializedName("avatar_url") val avatarUrl: String? = null,
    @SerializedName("bio") val bio: String? = null,
    @SerializedName("location") val location: String? = null,
    @SerializedName("website") val website: String? = null,
    @SerializedName("birth_date") val birthDate: String? = null,
    @SerializedName("gender") val gender: String? = null,
    @SerializedName("relationship_status") val relationshipStatus: String? = null,
    @SerializedName("request_id") val requestId: String? = null
)
