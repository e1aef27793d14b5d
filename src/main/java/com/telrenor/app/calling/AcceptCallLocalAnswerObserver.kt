package com.telrenor.app.calling

import android.util.Log
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * Sends CALL_ACCEPT with the local answer once it has been set as the local description.
 */
internal class AcceptCallLocalAnswerObserver(
    private val callSession: CallSession,
    private val answerSdp: SessionDescription
) : SdpObserver {

    /**
     * CALL_ACCEPT goes out only here, so the caller never receives an answer this side has not
     * already applied.
     */
    override fun onSetSuccess() {
        Log.d(callSession.tag, "[Stage: SET_LOCAL_ANSWER_SUCCESS] Local SDP answer set. Sending CALL_ACCEPT via WebSocket...")
        // The type travels in canonical form, e.g. "answer", which fromCanonicalForm can read
        // back.
        callSession.webSocketManager.send(mapOf(
            "type" to "CALL_ACCEPT",
            "callId" to callSession.initialInfo.callId,
            "sdpAnswer" to mapOf(
                "type" to answerSdp.type.canonicalForm(),
                "sdp" to answerSdp.description
            )
        ))
    }

    /**
     * Without the local answer no CALL_ACCEPT can go out, so the call ends rather than leaving
     * both sides waiting.
     */
    override fun onSetFailure(s: String?) {
        Log.e(callSession.tag, "[Stage: SET_LOCAL_ANSWER_FAIL] Set local answer failed: $s")
        callSession.endCall("SET_LOCAL_ANSWER_FAILED")
    }
    override fun onCreateSuccess(sdp: SessionDescription?) {}
    override fun onCreateFailure(s: String?) {}
}
