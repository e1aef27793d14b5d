package com.telrenor.app.core.network

import com.google.gson.annotations.SerializedName
import com.telrenor.app.data.models.User

/**
 * Reply of login and of sign-up's last step. token and user come only with success; a failure
 * carries error instead.
 */
data class AuthResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("token") val token: String?,
    @SerializedName("user") val user: User?,
    @SerializedName("error") val error: String?
)
