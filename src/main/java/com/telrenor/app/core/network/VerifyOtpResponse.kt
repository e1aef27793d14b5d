/*
 * Gson-mapped reply to OTP verification, with two non-null flags, success and isNewUser, and
 * nullable email, token, user, message and error, so one type can cover both new and existing
 * users.
 */
package com.telrenor.app.core.network

import com.google.gson.annotations.SerializedName
import com.telrenor.app.data.models.User

data class VerifyOtpResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("isNewUser") val isNewUser: Boolean,
    @SerializedName("email") val email: String?,
    @SerializedName("token") val token: String?,
    @SerializedName("user") val user: User?,
    @SerializedName("message") val message: String?,
    @SerializedName("error") val error: String?
)
