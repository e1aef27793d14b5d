package com.telrenor.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * One call of the signed-in user. peer* describe the other party; direction is "INCOMING" or
 * "OUTGOING", callType "VOICE" or "VIDEO", status "MISSED", "REJECTED" or "COMPLETED"; isMissed is
 * true only for the callee of a missed call. Every field has a default, so Gson keeps these values
 * for missing keys.
 */
data class CallLog(
    @SerializedName("id") val id: String = "",
    @SerializedName("peer_id") val peerId: String = "",
    @SerializedName("peer_username") val peerUsername: String = "",
    @SerializedName("peer_display_name") val peerDisplayName: String = "",
    @SerializedName("peer_avatar_url") val peerAvatarUrl: String? = null,
    @SerializedName("call_type") val callType: String = "VOICE",
    @SerializedName("direction") val direction: String = "OUTGOING",
    @SerializedName("status") val status: String = "COMPLETED",
    @SerializedName("is_missed") val isMissed: Boolean = false,
    @SerializedName("started_at") val startedAt: String? = null,
    @SerializedName("duration_seconds") val durationSeconds: Int = 0
)
