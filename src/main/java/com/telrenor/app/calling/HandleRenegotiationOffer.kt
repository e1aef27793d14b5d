/*
 * Parses a renegotiation offer and starts a chain: RenegotiationRemoteOfferObserver, then
 * RenegotiationAnswerObserver, then RenegotiationAnswerSentObserver, which sends CALL_ANSWER.
 */
package com.telrenor.app.calling

import android.util.Log
import org.webrtc.SessionDescription

/**
 * Handle an incoming renegotiation offer from the other party.
 * Sets remote description, answers.
 */
internal suspend fun CallSession.handleRenegotiationOffer(sdpOfferMap: Map<String, Any>) {
    try {
        val type = sdpOfferMap["type"] as? String ?: "offer"
        // A missing, non-string or blank sdp drops the offer without logging. A missing type
        // defaults to "offer".
        val sdp  = sdpOfferMap["sdp"]  as? String ?: return
        if (sdp.isBlank()) return
        val offer = SessionDescription(SessionDescription.Type.fromCanonicalForm(type), sdp)
        peerConnection?.setRemoteDescription(RenegotiationRemoteOfferObserver(this), offer)
    } catch (e: Exception) { Log.w(tag, "onRenegotiationOfferReceived error: ${e.message}") }
}
