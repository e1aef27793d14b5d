/*
 * Gson model of the reply to an OTP request: a success flag, a nullable email and message, an
 * existing-user flag and an optional error.
 */
package com.telrenor.app.core.network

import com.google.gson.annotations.SerializedName

data class SendOtpResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("email") val email: String?,
    @SerializedName("isExistingUser") val isExistingUser: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("error") val error: String?
)
