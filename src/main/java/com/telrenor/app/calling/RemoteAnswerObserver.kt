/*
 * Caller-side observer for the answer applied by applyRemoteAnswer. On success it releases ICE
 * candidates that were queued while no remote description existed.
 */
package com.telrenor.app.calling

import android.util.Log
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

internal class RemoteAnswerObserver(
    private val callSession: CallSession
) : SdpObserver {
    override fun onSetSuccess() {
        Log.d(callSession.tag, "[Stage: SET_REMOTE_ANSWER_SUCCESS] Remote SDP answer set successfully on caller. Draining pending ICE candidates...")
        callSession.drainPendingRemoteCandidates()
    }
    override fun onSetFailure(s: String?) {
        // Unlike the accept chain, this failure is only logged, and the session stays open.
        Log.e(callSession.tag, "[Stage: SET_REMOTE_ANSWER_FAIL] Failed to set remote answer: $s")
    }
    override fun onCreateSuccess(sdp: SessionDescription?) {}
    override fun onCreateFailure(s: String?) {}
}
