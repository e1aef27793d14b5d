/*
 * Applies the SDP answer received by the caller as the remote description. RemoteAnswerObserver
 * then drains the queued candidates.
 */
package com.telrenor.app.calling

import android.util.Log
import org.webrtc.SessionDescription

internal suspend fun CallSession.applyRemoteAnswer(sdpAnswerMap: Map<String, Any>, answerSdp: String) {
    try {
        // A missing or non-string type defaults to "answer". An unrecognised type makes
        // fromCanonicalForm throw, and the catch below only logs it.
        val answerTypeStr = sdpAnswerMap["type"] as? String ?: "answer"
        val remoteDescription = SessionDescription(
            SessionDescription.Type.fromCanonicalForm(answerTypeStr),
            answerSdp
        )
        peerConnection?.setRemoteDescription(RemoteAnswerObserver(this), remoteDescription)
    } catch (e: Exception) {
        Log.e(tag, "[Stage: ANSWER_PROCESSING_ERROR] onAnswerReceived failed: ${e.message}")
    }
}
