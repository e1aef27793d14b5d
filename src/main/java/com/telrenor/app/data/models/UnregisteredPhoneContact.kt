package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * A synced phone contact with no account; name is the one the phone sent. Keys are camelCase like
 * RegisteredPhoneContact.
 */
data class UnregisteredPhoneContact(
    @SerializedName("name") val name: String,
    @SerializedName("phoneNumber") val phoneNumber: String
)
