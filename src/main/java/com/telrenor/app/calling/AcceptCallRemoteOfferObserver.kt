/*
 * First link of the callee's accept chain, which runs through AcceptCallAnswerObserver and then
 * AcceptCallLocalAnswerObserver, where CALL_ACCEPT is sent. Each stage's failure callback ends the
 * session with its own reason string.
 */
package com.telrenor.app.calling

import android.util.Log
import org.webrtc.MediaConstraints
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * After the remote offer is set on the callee, drains queued ICE candidates and creates the answer.
 */
internal class AcceptCallRemoteOfferObserver(
    private val callSession: CallSession
) : SdpObserver {

    override fun onSetSuccess() {
        Log.d(callSession.tag, "[Stage: SET_REMOTE_OFFER_SUCCESS] Remote SDP offer set on callee. Draining pending ICE candidates & creating answer...")
        // Candidates are applied only now because a remote description must be in place before ICE
        // candidates can be added.
        callSession.drainPendingRemoteCandidates()
        val constraints = MediaConstraints().apply {
            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
            // Audio is always requested, and video only for CallType.VIDEO. For a voice call this
            // gives OfferToReceiveVideo=false.
            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", if (callSession.initialInfo.callType == CallType.VIDEO) "true" else "false"))
        }
        callSession.peerConnection?.createAnswer(
            AcceptCallAnswerObserver(callSession),
            constraints
        )
    }

    override fun onSetFailure(s: String?) {
        Log.e(callSession.tag, "[Stage: SET_REMOTE_OFFER_FAIL] Set remote offer failed: $s")
        callSession.endCall("SET_REMOTE_OFFER_FAILED")
    }

    override fun onCreateSuccess(sdp: SessionDescription?) {}
    override fun onCreateFailure(s: String?) {}
}
