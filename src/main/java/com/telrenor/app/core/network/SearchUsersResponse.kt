package com.telrenor.app.core.network

import com.google.gson.annotations.SerializedName
import com.telrenor.app.data.models.User

/**
 * Response model
 */
data class SearchUsersResponse(
    @SerializedName("success")
    val success: Boolean,
    
    @SerializedName("users")
    val users: List<User>,
    
    @SerializedName("error")
    val error: String?
)
