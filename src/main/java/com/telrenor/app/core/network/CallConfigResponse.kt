package com.telrenor.app.core.network

import com.google.gson.annotations.SerializedName
import com.telrenor.app.data.models.IceServerConfig

/**
 * The ICE servers the server offers for calls.
 */
data class CallConfigResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("iceServers") val iceServers: List<IceServerConfig>,
    @SerializedName("error") val error: String?
)
