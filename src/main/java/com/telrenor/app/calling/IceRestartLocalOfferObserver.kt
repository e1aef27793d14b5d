/*
 * Last step of an ICE-restart offer. Once the SDP created via IceRestartOfferObserver is set
 * locally, it is sent to the peer as CALL_OFFER with the call id and peerId.
 */
package com.telrenor.app.calling

import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

internal class IceRestartLocalOfferObserver(
    private val callSession: CallSession,
    private val sdp: SessionDescription
) : SdpObserver {
    override fun onSetSuccess() {
        // The offer is sent only from onSetSuccess, so a failed setLocalDescription sends nothing.
        callSession.webSocketManager.send(mapOf(
            "type" to "CALL_OFFER",
            "callId" to callSession.initialInfo.callId,
            "targetId" to callSession.initialInfo.peerId,
            "sdpOffer" to mapOf("type" to sdp.type.canonicalForm(), "sdp" to sdp.description)
        ))
    }
    override fun onCreateSuccess(description: SessionDescription?) {}
    override fun onSetFailure(s: String?) {}
    override fun onCreateFailure(s: String?) {}
}
