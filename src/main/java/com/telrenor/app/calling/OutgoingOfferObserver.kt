/*
 * Caller's first offer step. The created offer goes to setLocalDescription, and
 * OutgoingLocalOfferObserver receives the same SDP so it can send CALL_INVITE once the set
 * succeeds. A creation failure ends the session with OFFER_CREATION_FAILED.
 */
package com.telrenor.app.calling

import android.util.Log
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * SdpObserver used as the Caller creating the local offer.
 */
internal class OutgoingOfferObserver(
    private val callSession: CallSession
) : SdpObserver {

    override fun onCreateSuccess(sdp: SessionDescription) {
        Log.d(callSession.tag, "[SDP_OFFER_CREATED] Local SDP offer created for callId=${callSession.initialInfo.callId}")
        callSession.peerConnection?.setLocalDescription(
            OutgoingLocalOfferObserver(callSession, sdp), sdp
        )
    }
    override fun onCreateFailure(s: String?) {
        Log.e(callSession.tag, "[SDP_OFFER_CREATE_FAIL] Failed to create offer: $s")
        callSession.endCall("OFFER_CREATION_FAILED")
    }
    override fun onSetSuccess() {}
    override fun onSetFailure(s: String?) {}
}
