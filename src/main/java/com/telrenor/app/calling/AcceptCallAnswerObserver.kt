/*
 * Second step of the callee's accept chain, after AcceptCallRemoteOfferObserver. The created
 * answer goes to setLocalDescription and also into AcceptCallLocalAnswerObserver, which needs that
 * same object to build CALL_ACCEPT.
 */
package com.telrenor.app.calling

import android.util.Log
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * Sets the created answer as local description; ends the call if the answer can't be created.
 */
internal class AcceptCallAnswerObserver(
    private val callSession: CallSession
) : SdpObserver {

    override fun onCreateSuccess(answerSdp: SessionDescription) {
        Log.d(callSession.tag, "[Stage: CREATE_ANSWER_SUCCESS] Local SDP answer created successfully.")
        // If peerConnection is null, the ?. call does nothing and no CALL_ACCEPT follows.
        callSession.peerConnection?.setLocalDescription(
            AcceptCallLocalAnswerObserver(callSession, answerSdp),
            answerSdp
        )
    }

    override fun onCreateFailure(s: String?) {
        Log.e(callSession.tag, "[Stage: CREATE_ANSWER_FAIL] Create answer failed: $s")
        callSession.endCall("ANSWER_FAILED")
    }

    override fun onSetSuccess() {}
    override fun onSetFailure(s: String?) {}
}
