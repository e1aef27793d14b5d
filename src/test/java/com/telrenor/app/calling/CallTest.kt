package com.telrenor.app.calling

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telrenor.app.MainActivity
import com.telrenor.app.VyomApplication
import com.telrenor.app.data.models.User
import com.telrenor.app.realtime.VyomWebSocketManager
import com.telrenor.app.ui.screens.calling.CallScreen
import com.telrenor.stub.StubServer
import java.util.UUID
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.webrtc.PeerConnection

/**
 * Calls between the app's user and a second user's socket, through the stub server: the app's
 * CallSessionManager, CallSession and the stand-in PeerConnection, and the call screen.
 */
@RunWith(AndroidJUnit4::class)
class CallTest {
    @get:Rule val compose = createComposeRule()

    private lateinit var server: StubServer
    private lateinit var app: VyomApplication
    private val peers = mutableListOf<Peer>()

    private fun setUp(): Peer {
        val (s, a) = startSignedInApp("alice")
        server = s
        app = a
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        app.webSocketManager.connect()
        compose.waitUntil(10_000) { app.webSocketManager.connectionState.value == VyomWebSocketManager.ConnectionState.CONNECTED }
        return peer("bob")
    }

    private fun peer(name: String) = Peer(server, name).connect().also { it.befriend(app); peers += it }

    @After fun tearDown() {
        if (::app.isInitialized) app.callSessionManager.currentCallSession.value?.endCall()
        peers.forEach { it.close() }
        app.webSocketManager.disconnect()
        if (::server.isInitialized) server.shutdown()
    }

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    private fun session() = app.callSessionManager.currentCallSession.value!!

    /** The app's user calls bob; bob's phone rings, answers with its SDP and a candidate. */
    private fun callAndConnect(bob: Peer, video: Boolean): String {
        var left = false
        compose.setContent { CallScreen(app.callSessionManager) { left = true } }
        val user = User(id = bob.id, username = "bob", displayName = "bob")
        compose.runOnIdle { if (video) app.callSessionManager.startVideoCall(user) else app.callSessionManager.startVoiceCall(user) }
        val callId = bob.await("CALL_INCOMING").get("callId").asString
        bob.send(mapOf("type" to "CALL_RINGING", "callId" to callId))
        waitForText("Ringing...")
        bob.send(mapOf("type" to "CALL_ACCEPT", "callId" to callId, "sdpAnswer" to bob.sdp("answer", "bob1", video)))
        bob.sendCandidate(callId, "bob1")
        waitForText(if (video) "Chitter HD • 00:00" else "Chitter Voice • 00:00")
        assertFalse(left)
        return callId
    }

    @Test fun outgoingVoiceCallRingsConnectsCountsAndEndsOnBothSidesThenShowsInHistory() {
        val bob = setUp()
        val callId = callAndConnect(bob, video = false)
        assertEquals(CallState.CONNECTED, session().sessionInfo.value.state)

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        waitForText("Chitter Voice • 00:03")

        compose.onNodeWithContentDescription("End Call").performClick()
        val ended = bob.await("CALL_ENDED")
        assertEquals(callId, ended.get("callId").asString)
        assertEquals("NORMAL", ended.get("reason").asString)
        waitForText("Call ended")

        val log = bob.rest("GET", "calls/history").getAsJsonArray("history")[0].asJsonObject
        assertEquals(callId, log.get("call_id").asString)
        assertEquals("COMPLETED", log.get("status").asString)
    }

    @Test fun callKeepsForegroundServiceAndCallAudioRoutingUntilItEnds() {
        val bob = setUp()
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        callAndConnect(bob, video = false)
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.component?.className }.toList()
        assertTrue(VyomCallForegroundService::class.java.name in started)
        compose.waitUntil(5_000) { audio.mode == AudioManager.MODE_IN_COMMUNICATION }

        compose.onNodeWithContentDescription("End Call").performClick()
        bob.await("CALL_ENDED")
        val stopped = generateSequence { shadowOf(app).nextStoppedService }.map { it.component?.className }.toList()
        assertTrue(VyomCallForegroundService::class.java.name in stopped)
        compose.waitUntil(5_000) { audio.mode == AudioManager.MODE_NORMAL }
    }

    @Test fun videoCallControlsMuteSpeakerCameraAndSwitchCamera() {
        val bob = setUp()
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        callAndConnect(bob, video = true)
        assertTrue(session().remoteVideoTrack.value != null)
        compose.waitUntil(5_000) { audio.isSpeakerphoneOn }

        compose.onNodeWithContentDescription("Mute").performClick()
        var state = bob.await("CALL_MEDIA_STATE")
        assertTrue(state.get("isAudioMuted").asBoolean)
        compose.onNodeWithContentDescription("Unmute").assertExists()
        compose.waitUntil(5_000) { audio.isMicrophoneMute }

        compose.onNodeWithContentDescription("Speaker").performClick()
        compose.waitUntil(5_000) { !audio.isSpeakerphoneOn }

        val wasFront = session().sessionInfo.value.isFrontCamera
        compose.onAllNodesWithContentDescription("Switch Camera")[0].performClick()
        compose.waitUntil(5_000) { session().sessionInfo.value.isFrontCamera != wasFront }

        compose.onNodeWithContentDescription("Camera Off").performClick()
        state = bob.await("CALL_MEDIA_STATE")
        assertFalse(state.get("isVideoEnabled").asBoolean)
        assertFalse(session().localVideoTrack!!.enabled())
        compose.onNodeWithContentDescription("Camera On").assertExists()
    }

    @Test fun unansweredCallEndsAfter35Seconds() {
        val bob = setUp()
        compose.setContent { CallScreen(app.callSessionManager) {} }
        compose.runOnIdle { app.callSessionManager.startVoiceCall(User(id = bob.id, username = "bob", displayName = "bob")) }
        bob.await("CALL_INCOMING")
        ShadowLooper.idleMainLooper(35_500, TimeUnit.MILLISECONDS)
        assertEquals("NO_ANSWER", bob.await("CALL_ENDED").get("reason").asString)
        waitForText("Call ended (NO_ANSWER)")
    }

    @Test fun droppedConnectionRestartsIceAndReconnectsWithThePeersNewAnswer() {
        val bob = setUp()
        val callId = callAndConnect(bob, video = false)

        // The network drops: WebRTC reports the ICE connection as disconnected.
        session().onIceConnectionChange(PeerConnection.IceConnectionState.DISCONNECTED)
        waitForText("Reconnecting...")
        val offer = bob.await("CALL_OFFER").getAsJsonObject("sdpOffer")
        assertTrue(offer.get("sdp").asString.contains("a=ice-ufrag:"))
        bob.send(mapOf("type" to "CALL_RENEGOTIATION_ANSWER", "callId" to callId, "targetUserId" to app.sessionManager.getCurrentUser()!!.id,
            "sdpAnswer" to bob.sdp("answer", "bob2")))
        bob.sendCandidate(callId, "bob2")

        compose.waitUntil(10_000) { session().sessionInfo.value.state == CallState.CONNECTED }
        waitForText("Chitter Voice • ")
    }

    @Test fun secondCallerGetsBusyWhileInACall() {
        val bob = setUp()
        val callId = callAndConnect(bob, video = false)
        val carol = peer("carol")
        carol.send(mapOf("type" to "CALL_INVITE", "callId" to UUID.randomUUID().toString(), "calleeId" to app.sessionManager.getCurrentUser()!!.id,
            "callType" to "VOICE", "sdpOffer" to carol.sdp("offer", "carol1")))
        carol.await("CALL_BUSY")
        assertEquals(callId, session().initialInfo.callId)
        assertEquals(CallState.CONNECTED, session().sessionInfo.value.state)
    }

    private fun incomingCallNotification(bob: Peer): Pair<String, Notification> {
        val callId = UUID.randomUUID().toString()
        bob.send(mapOf("type" to "CALL_INVITE", "callId" to callId, "calleeId" to app.sessionManager.getCurrentUser()!!.id,
            "callType" to "VOICE", "sdpOffer" to bob.sdp("offer", "bob1")))
        bob.await("CALL_RINGING")
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        compose.waitUntil(5_000) { notifications.allNotifications.any { n -> n.actions?.any { it.title == "Answer" } == true } }
        return callId to notifications.allNotifications.first { n -> n.actions?.any { it.title == "Answer" } == true }
    }

    @Test fun incomingCallDeclinedFromTheNotification() {
        val bob = setUp()
        val (callId, notification) = incomingCallNotification(bob)
        notification.actions.first { it.title == "Decline" }.actionIntent.send()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val rejected = bob.await("CALL_REJECTED")
        assertEquals(callId, rejected.get("callId").asString)
        assertEquals("DECLINED", rejected.get("reason").asString)
        compose.waitUntil(5_000) { app.callSessionManager.currentCallSession.value?.sessionInfo?.value?.state != CallState.INCOMING_RINGING }
    }

    @Test fun incomingCallAnsweredFromTheNotificationOpensTheConnectedCallScreen() {
        val bob = setUp()
        val (callId, notification) = incomingCallNotification(bob)
        notification.actions.first { it.title == "Answer" }.actionIntent.send()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val answerIntent = shadowOf(app).nextStartedActivity
        ActivityScenario.launch<MainActivity>(answerIntent).use {
            val accepted = bob.await("CALL_ACCEPTED")
            assertTrue(accepted.getAsJsonObject("sdpAnswer").get("sdp").asString.contains("a=ice-ufrag:"))
            bob.sendCandidate(callId, "bob1")
            waitForText("Chitter Voice • 00:00")
        }
    }
}
