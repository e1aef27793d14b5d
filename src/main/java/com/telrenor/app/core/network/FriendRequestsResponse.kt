/*
 * Gson-mapped reply that splits friend requests into those received and those sent, plus a success
 * flag and a nullable error.
 */
package com.telrenor.app.core.network

import com.google.gson.annotations.SerializedName
import com.telrenor.app.data.models.FriendRequestItem

data class FriendRequestsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("received") val received: List<FriendRequestItem> = emptyList(),
    @SerializedName("sent") val sent: List<FriendRequestItem> = emptyList(),
    @SerializedName("error") val error: String?,
)
