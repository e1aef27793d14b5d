package com.telrenor.app.core.network

import com.google.gson.annotations.SerializedName

/**
 * Response model
 */
data class RelationshipStatusResponse(
    @SerializedName("success")
    val success: Boolean,
    
    @SerializedName("relationshipStatus")
    val relationshipStatus: String = "NONE",
    
    @SerializedName("requestId")
    val requestId: String? = null,
    
    @SerializedName("error")
    val error: String? = null
)
