/*
 * Takes the created ICE-restart offer and sets it as the local description. The same SDP goes to
 * IceRestartLocalOfferObserver, which sends it.
 */
package com.telrenor.app.calling

import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

internal class IceRestartOfferObserver(
    private val callSession: CallSession
) : SdpObserver {
    override fun onCreateSuccess(sdp: SessionDescription) {
        callSession.peerConnection?.setLocalDescription(IceRestartLocalOfferObserver(callSession, sdp), sdp)
    }
    override fun onSetSuccess() {}
    override fun onSetFailure(s: String?) {}
    override fun onCreateFailure(s: String?) {}
}
