/*
 * Second step of the renegotiation answer chain. The created answer is set locally, and
 * RenegotiationAnswerSentObserver keeps that same object so it can send it afterwards.
 */
package com.telrenor.app.calling

import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

internal class RenegotiationAnswerObserver(
    private val callSession: CallSession
) : SdpObserver {
    override fun onCreateSuccess(answerSdp: SessionDescription) {
        callSession.peerConnection?.setLocalDescription(
            RenegotiationAnswerSentObserver(callSession, answerSdp), answerSdp
        )
    }
    override fun onSetSuccess() {}
    override fun onSetFailure(s: String?) {}
    override fun onCreateFailure(s: String?) {}
}
