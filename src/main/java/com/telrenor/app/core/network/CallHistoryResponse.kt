package com.telrenor.app.core.network

import com.google.gson.annotations.SerializedName
import com.telrenor.app.data.models.CallLog

/**
 * Gson bypasses the constructor, so history is null when the key is missing.
 */
data class CallHistoryResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("history") val history: List<CallLog>,
    @SerializedName("error") val error: String?
)
