/*
 * First step of the renegotiation answer chain, started by handleRenegotiationOffer. Once the
 * offer is applied, queued candidates are drained and an answer is created through
 * RenegotiationAnswerObserver.
 */
package com.telrenor.app.calling

import org.webrtc.MediaConstraints
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

internal class RenegotiationRemoteOfferObserver(
    private val callSession: CallSession
) : SdpObserver {
    override fun onSetSuccess() {
        // Drained before createAnswer, since candidates need the remote description that has just
        // been set.
        callSession.drainPendingRemoteCandidates()
        val constraints = MediaConstraints()
        constraints.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
        // Same media choice as the initial accept: video is received only for VIDEO calls.
        constraints.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo",
            if (callSession.initialInfo.callType == CallType.VIDEO) "true" else "false"))
        callSession.peerConnection?.createAnswer(RenegotiationAnswerObserver(callSession), constraints)
    }
    override fun onSetFailure(s: String?) {}
    override fun onCreateSuccess(sdp: SessionDescription?) {}
    override fun onCreateFailure(s: String?) {}
}
