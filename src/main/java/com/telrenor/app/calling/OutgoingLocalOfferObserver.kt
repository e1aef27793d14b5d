package com.telrenor.app.calling

import android.util.Log
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * SdpObserver for the outgoing local description lifecycle.
 * Sends CALL_INVITE once the local offer has been set.
 */
internal class OutgoingLocalOfferObserver(
    private val callSession: CallSession,
    private val sdp: SessionDescription
) : SdpObserver {
    /**
     * CALL_INVITE carries the offer only after setLocalDescription succeeds, so any answer applies
     * to a description this side already holds.
     */
    override fun onSetSuccess() {
        Log.d(callSession.tag, "[CALL_REQUEST_SENT] Local description set. Dispatching CALL_INVITE via WebSocket (callId=${callSession.initialInfo.callId})")
        // callType goes by enum name, e.g. VIDEO. The send result is only logged, never retried.
        val sent = callSession.webSocketManager.send(
            mapOf(
                "type"     to "CALL_INVITE",
                "callId"   to callSession.initialInfo.callId,
                "calleeId" to callSession.initialInfo.peerId,
                "callType" to callSession.initialInfo.callType.name,
                "sdpOffer" to mapOf("type" to sdp.type.canonicalForm(), "sdp" to sdp.description)
            )
        )
        Log.d(callSession.tag, "[CALL_INVITE_DISPATCH_RESULT] sent=$sent callId=${callSession.initialInfo.callId}")
    }
    /**
     * Without the local offer no CALL_INVITE can go out, so the call ends.
     */
    override fun onSetFailure(s: String?) {
        Log.e(callSession.tag, "[SDP_OFFER_SET_LOCAL_FAIL] Failed to set local description: $s")
        callSession.endCall("SET_LOCAL_OFFER_FAILED")
    }
    override fun onCreateSuccess(description: SessionDescription?) {}
    override fun onCreateFailure(s: String?) {}
}
