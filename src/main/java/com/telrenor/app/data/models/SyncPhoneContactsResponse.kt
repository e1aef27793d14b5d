package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Splits the uploaded phone contacts into those with an account and the rest. Gson skips the
 * constructor here, so an absent list arrives null.
 */
data class SyncPhoneContactsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("registered") val registered: List<RegisteredPhoneContact> = emptyList(),
    @SerializedName("unregistered") val unregistered: List<UnregisteredPhoneContact> = emptyList(),
    @SerializedName("error") val error: String? = null
)
