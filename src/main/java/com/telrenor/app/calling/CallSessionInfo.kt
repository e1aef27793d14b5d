/*
 * Immutable snapshot of one call: the peer's identity, voice or video, direction, current phase,
 * in-call toggles and duration. The defaults describe a call that has not started: IDLE, unmuted,
 * speaker off, video on, front camera, zero seconds and no end reason.
 */
package com.telrenor.app.calling

data class CallSessionInfo(
    val callId: String,
    val peerId: String,
    val peerUsername: String,
    val peerDisplayName: String,
    val peerAvatarUrl: String?,
    val callType: CallType,
    val isOutgoing: Boolean,
    val state: CallState = CallState.IDLE,
    val isAudioMuted: Boolean = false,
    val isSpeakerOn: Boolean = false,
    val isVideoEnabled: Boolean = true,
    val isFrontCamera: Boolean = true,
    val durationSeconds: Int = 0,
    val endReason: String? = null
)
