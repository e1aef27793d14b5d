/*
 * Maps one contact through Gson, pairing snake_case JSON keys with camelCase properties.
 */
package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; ids, username
 * and display name default to empty strings, the others to null or false.
 */
data class Contact(
    @SerializedName("contact_id") val contactId: String = "",
    @SerializedName("user_id") val userId: String = "",
    @SerializedName("username") val username: String = "",
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("display_name") val displayName: String = "",
    @SerializedName("alias_name") val aliasName: String? = null,
    @SerializedName("avatar_url") val avatarUrl: String? = null,
    @SerializedName("bio") val bio: String? = null,
    @SerializedName("location") val location: String? = null,
    @SerializedName("is_favorite") val isFavorite: Boolean = false,
    @SerializedName("last_active_at") val lastActiveAt: String? = null
)
