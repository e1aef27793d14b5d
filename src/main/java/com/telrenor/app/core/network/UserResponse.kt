/*
 * Gson-mapped reply holding a success flag, one user and a nullable error; the profile endpoints
 * and getMe return it.
 */
package com.telrenor.app.core.network

import com.google.gson.annotations.SerializedName
import com.telrenor.app.data.models.User

data class UserResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("user") val user: User,
    @SerializedName("error") val error: String?
)
