package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * user is present only when registered is true.
 */
data class LookupPhoneResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("registered") val registered: Boolean,
    @SerializedName("user") val user: User? = null,
    @SerializedName("error") val error: String? = null
)
