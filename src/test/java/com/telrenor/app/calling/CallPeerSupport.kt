package com.telrenor.app.calling

import android.os.Looper
import com.google.gson.JsonObject
import com.telrenor.app.testing.Peer
import org.robolectric.Shadows.shadowOf

/**
 * Waits for the next event of [type] after the first [skip] of them. Tests run on the main thread,
 * so its queue is run while waiting, letting the app handle its own events meanwhile.
 */
fun Peer.awaitOnMain(type: String, skip: Int = 0): JsonObject {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        events.filter { it.get("type")?.asString == type }.drop(skip).firstOrNull()?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("no $type event; got ${events.map { it.get("type") }}")
}

/** A session description in the form the app's WebRTC layer reads, with ICE credentials [ufrag]. */
fun sdp(type: String, ufrag: String, video: Boolean = false): Map<String, String> {
    val media = listOfNotNull("audio", if (video) "video" else null).mapIndexed { i, kind ->
        "m=$kind 9 UDP/TLS/RTP/SAVPF 0\r\na=mid:$i\r\na=ice-ufrag:$ufrag\r\na=ice-pwd:${ufrag}pwd\r\n"
    }.joinToString("")
    return mapOf("type" to type, "sdp" to "v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n$media")
}

/** Sends a host candidate for the ICE credentials [ufrag]. */
fun Peer.sendCandidate(callId: String, ufrag: String) = send(mapOf(
    "type" to "CALL_ICE_CANDIDATE", "callId" to callId, "sdpMid" to "0", "sdpMLineIndex" to 0,
    "candidate" to "candidate:1 1 udp 2122260223 127.0.0.1 50000 typ host ufrag $ufrag"
))
