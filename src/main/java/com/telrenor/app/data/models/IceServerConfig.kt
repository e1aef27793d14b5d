package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * One ICE server in the WebRTC shape. urls is either one URL string or a list of them, so it is
 * typed Any; Gson fills it with a String or a List.
 */
data class IceServerConfig(
    @SerializedName("urls") val urls: Any,
    @SerializedName("username") val username: String? = null,
    @SerializedName("credential") val credential: String? = null
)
