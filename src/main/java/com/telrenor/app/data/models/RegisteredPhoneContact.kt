/*
 * Holds one user found by phone number, read from a JSON object whose keys are spelled the same as
 * the Kotlin properties.
 */
package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Only userId, username, displayName, phone and avatarUrl have no default, so Kotlin callers must
 * pass them; relationshipStatus defaults to the text NONE.
 */
data class RegisteredPhoneContact(
    @SerializedName("userId")
    val userId: String,
    @SerializedName("username")
    val username: String,
    @SerializedName("displayName")
    val displayName: String,
    @SerializedName("phone")
    val phone: String?,
    @SerializedName("avatarUrl")
    val avatarUrl: String?,
    @SerializedName("bio")
    val bio: String? = null,
    @SerializedName("isOnline")
    val isOnline: Boolean = false,
    @SerializedName("lastActiveAt")
    val lastActiveAt: String? = null,
    @SerializedName("localName")
    val localName: String? = null,
    @SerializedName("matchedNumber")
    val matchedNumber: String? = null,
    @SerializedName("relationshipStatus")
    val relationshipStatus: String = "NONE",
    @SerializedName("requestId")
    val requestId: String? = null
)
