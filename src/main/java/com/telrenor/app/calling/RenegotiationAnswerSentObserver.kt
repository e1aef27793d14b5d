/*
 * Final renegotiation step. After the local answer is set, it is sent to the peer as CALL_ANSWER,
 * with peerId as the targetId.
 */
package com.telrenor.app.calling

import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

internal class RenegotiationAnswerSentObserver(
    private val callSession: CallSession,
    private val answerSdp: SessionDescription
) : SdpObserver {
    override fun onSetSuccess() {
        // The type is sent in canonical lowercase form, for example "answer", which is the form
        // fromCanonicalForm accepts.
        callSession.webSocketManager.send(mapOf(
            "type" to "CALL_ANSWER",
            "callId" to callSession.initialInfo.callId,
            "targetId" to callSession.initialInfo.peerId,
            "sdpAnswer" to mapOf("type" to answerSdp.type.canonicalForm(), "sdp" to answerSdp.description)
        ))
    }
    override fun onSetFailure(s: String?) {}
    override fun onCreateSuccess(sdp: SessionDescription?) {}
    override fun onCreateFailure(s: String?) {}
}
