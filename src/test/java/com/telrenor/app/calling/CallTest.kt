/*
 * Runs calls end to end on Robolectric between the signed-in user Alice and peers whose sockets
 * talk through StubServerRule. Each test calls setUp to grant permissions, open the app's socket
 * and bring Bob online as a friend. It then drives the call from the app side (start calls,
 * CallScreen clicks, notification actions) or the peer side (signalling messages). Results are
 * checked through peer events, session state, on-screen text and shadowed system services. The
 * main looper is idled explicitly so the app's handlers and timers run; tearDown ends any call
 * still open.
 */
package com.telrenor.app.calling

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telrenor.app.MainActivity
import com.telrenor.app.data.models.User
import com.telrenor.app.realtime.VyomWebSocketManager
import com.telrenor.app.testing.waitOnMain
import com.telrenor.app.ui.screens.calling.CallScreen
import com.telrenor.app.testing.Peer
import com.telrenor.app.testing.StubServerRule
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.webrtc.PeerConnection

/**
 * Calls between the app's user and a second user's socket, through the stub server: the app's
 * CallSessionManager, CallSession and the stand-in PeerConnection, and the call screen.
 */
@RunWith(AndroidJUnit4::class)
class CallTest {
    /**
     * Order 0 makes the stub rule the outer rule, so the server and signed-in app exist before the
     * compose rule at order 1 starts.
     */
    @get:Rule(order = 0) val stub = StubServerRule(signedInAs = "Alice")
    /**
     * Composition runs on the main dispatcher, the same looper the waits here idle.
     */
    @OptIn(ExperimentalTestApi::class) @get:Rule(order = 1) val compose = createComposeRule(Dispatchers.Main)

    private val app get() = stub.app

    /** The app as a signed-in start leaves it (call manager listening, socket open), and bob, a friend, online. */
    private fun setUp(): Peer {
        // Microphone and camera are granted before any call starts, so voice and video calls are
        // not refused a permission.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        // The property is read only for the effect of the access, so the call manager exists
        // before the socket connects.
        app.callSessionManager
        app.webSocketManager.connect()
        // Later sends and awaits assume an open socket, so this blocks until the state is
        // CONNECTED.
        compose.waitOnMain { app.webSocketManager.connectionState.value == VyomWebSocketManager.ConnectionState.CONNECTED }
        return peer("Bob")
    }

    /**
     * Registers the user on the stub, befriends it with the signed-in user, connects its socket,
     * and returns the peer.
     */
    private fun peer(name: String) = stub.newUser(name).also { stub.me.befriend(it); it.connect() }

    @After fun tearDown() {
        // Ends any call a test left open so no session leaks into the next test; with no current
        // session this does nothing.
        app.callSessionManager.currentCallSession.value?.endCall()
    }

    /**
     * A substring match is used because status text carries a running timer, e.g. "Chitter Voice •
     * 00:0" matches "Chitter Voice • 00:03".
     */
    private fun waitForText(text: String) =
        compose.waitOnMain { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Throws when no call is current, so it is valid only after a call has started.
     */
    private fun session() = app.callSessionManager.currentCallSession.value!!

    /** The app's user calls bob; bob's phone rings, answers with its SDP and a candidate. */
    private fun callAndConnect(bob: Peer, video: Boolean): String {
        // Becomes true if CallScreen calls its leave callback; the final assert shows the screen
        // stayed open through connecting.
        var left = false
        val user = User(id = bob.id, username = "bob", displayName = "bob")
        if (video) app.callSessionManager.startVideoCall(user) else app.callSessionManager.startVoiceCall(user)
        compose.setContent { CallScreen(app.callSessionManager) { left = true } }
        // The call id comes from the invite the server relays to bob, not from the app.
        val callId = bob.awaitOnMain("CALL_INCOMING").get("callId").asString
        bob.send(mapOf("type" to "CALL_RINGING", "callId" to callId))
        waitForText("Ringing...")
        // The answer and the candidate both use ufrag bob1 so the candidate matches the answer's
        // ICE credentials.
        bob.send(mapOf("type" to "CALL_ACCEPT", "callId" to callId, "sdpAnswer" to sdp("answer", "bob1", video)))
        bob.sendCandidate(callId, "bob1")
        // "00:0" matches the first ten seconds of the timer, showing the call reached the
        // connected, counting state.
        waitForText(if (video) "Chitter HD • 00:0" else "Chitter Voice • 00:0")
        assertFalse(left)
        return callId
    }

    @Test fun outgoingVoiceCallRingsConnectsCountsAndEndsOnBothSidesThenShowsInHistory() {
        val bob = setUp()
        val callId = callAndConnect(bob, video = false)
        assertEquals(CallState.CONNECTED, session().sessionInfo.value.state)

        // The duration counts while connected.
        ShadowLooper.idleMainLooper(3_500, TimeUnit.MILLISECONDS)
        // Idling the main looper 3.5 s runs the due timer ticks, so durationSeconds should be at
        // least 3.
        val seconds = session().sessionInfo.value.durationSeconds
        assertTrue("counted $seconds s", seconds >= 3)
        // The screen must show the same count, e.g. 3 gives "00:03"; this string form holds only
        // while seconds is below 10.
        waitForText("Chitter Voice • 00:0$seconds")

        // Ending from the screen must send bob CALL_ENDED for this call with reason NORMAL.
        compose.onNodeWithContentDescription("End Call").performClick()
        val ended = bob.awaitOnMain("CALL_ENDED")
        assertEquals(callId, ended.get("callId").asString)
        assertEquals("NORMAL", ended.get("reason").asString)
        waitForText("Call ended")

        // The first entry of bob's history must be this call, stored as COMPLETED.
        val log = bob.get("calls/history").getAsJsonArray("history")[0].asJsonObject
        assertEquals(callId, log.get("call_id").asString)
        assertEquals("COMPLETED", log.get("status").asString)
    }

    @Test fun callKeepsForegroundServiceAndCallAudioRoutingUntilItEnds() {
        val bob = setUp()
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        callAndConnect(bob, video = false)
        // nextStartedService pops one recorded start and returns null when none are left, which
        // ends the sequence, so every start so far is collected.
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.component?.className }.toList()
        assertTrue(VyomCallForegroundService::class.java.name in started)
        // Audio stays in communication mode while the call is up and returns to MODE_NORMAL once
        // it ends.
        compose.waitOnMain { audio.mode == AudioManager.MODE_IN_COMMUNICATION }

        compose.onNodeWithContentDescription("End Call").performClick()
        bob.awaitOnMain("CALL_ENDED")
        val stopped = generateSequence { shadowOf(app).nextStoppedService }.map { it.component?.className }.toList()
        assertTrue(VyomCallForegroundService::class.java.name in stopped)
        compose.waitOnMain { audio.mode == AudioManager.MODE_NORMAL }
    }

    @Test fun videoCallControlsMuteSpeakerCameraAndSwitchCamera() {
        val bob = setUp()
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        callAndConnect(bob, video = true)
        // Bob's answer includes a video m-line, so a remote video track should exist.
        assertTrue(session().remoteVideoTrack.value != null)
        // A video call turns the speakerphone on, so the later Speaker click turns it off.
        compose.waitOnMain { audio.isSpeakerphoneOn }

        compose.onNodeWithContentDescription("Mute").performClick()
        // The first media-state event after muting must report audio muted, and the button then
        // reads Unmute.
        var state = bob.awaitOnMain("CALL_MEDIA_STATE")
        assertTrue(state.get("isAudioMuted").asBoolean)
        compose.onNodeWithContentDescription("Unmute").assertExists()
        compose.waitOnMain { audio.isMicrophoneMute }

        compose.onNodeWithContentDescription("Speaker").performClick()
        compose.waitOnMain { !audio.isSpeakerphoneOn }

        val wasFront = session().sessionInfo.value.isFrontCamera
        // More than one node may carry this description; the first is clicked.
        compose.onAllNodesWithContentDescription("Switch Camera")[0].performClick()
        // Waits for the front-camera flag to flip in either direction.
        compose.waitOnMain { session().sessionInfo.value.isFrontCamera != wasFront }

        compose.onNodeWithContentDescription("Camera Off").performClick()
        // awaitOnMain scans every event received, so the mute event is still first; skip = 1
        // selects the camera-off one.
        state = bob.awaitOnMain("CALL_MEDIA_STATE", skip = 1)
        assertFalse(state.get("isVideoEnabled").asBoolean)
        // The local track itself is disabled, not just reported as off.
        assertFalse(session().localVideoTrack!!.enabled())
        compose.onNodeWithContentDescription("Camera On").assertExists()
    }

    /**
     * Bob never sends ringing or an answer, so only the timeout can end the call.
     */
    @Test fun unansweredCallEndsAfter35Seconds() {
        val bob = setUp()
        app.callSessionManager.startVoiceCall(User(id = bob.id, username = "bob", displayName = "bob"))
        compose.setContent { CallScreen(app.callSessionManager) {} }
        bob.awaitOnMain("CALL_INCOMING")
        // Advances the clock 35.5 s, past the 35 s no-answer limit, after which the app must send
        // CALL_ENDED with reason NO_ANSWER.
        ShadowLooper.idleMainLooper(35_500, TimeUnit.MILLISECONDS)
        assertEquals("NO_ANSWER", bob.awaitOnMain("CALL_ENDED").get("reason").asString)
        waitForText("Call ended (NO_ANSWER)")
    }

    @Test fun droppedConnectionRestartsIceAndReconnectsWithThePeersNewAnswer() {
        val bob = setUp()
        val callId = callAndConnect(bob, video = false)

        // The network drops: WebRTC reports the ICE connection as disconnected.
        session().onIceConnectionChange(PeerConnection.IceConnectionState.DISCONNECTED)
        // Calling the session's ICE callback directly acts as the drop; the screen must show
        // Reconnecting.
        waitForText("Reconnecting...")
        // The restart reaches bob as a new CALL_OFFER, which must carry ICE credentials.
        val offer = bob.awaitOnMain("CALL_OFFER").getAsJsonObject("sdpOffer")
        assertTrue(offer.get("sdp").asString.contains("a=ice-ufrag:"))
        // The new answer and candidate use ufrag bob2 so the candidate matches the restarted
        // credentials.
        bob.send(mapOf("type" to "CALL_RENEGOTIATION_ANSWER", "callId" to callId, "targetUserId" to stub.me.id,
            "sdpAnswer" to sdp("answer", "bob2")))
        bob.sendCandidate(callId, "bob2")

        compose.waitOnMain { session().sessionInfo.value.state == CallState.CONNECTED }
        // No digits are matched because the timer value after reconnecting is not fixed.
        waitForText("Chitter Voice • ")
    }

    @Test fun secondCallerGetsBusyWhileInACall() {
        val bob = setUp()
        val callId = callAndConnect(bob, video = false)
        val carol = peer("Carol")
        // Carol invites the app user while the call with Bob is connected.
        carol.send(mapOf("type" to "CALL_INVITE", "callId" to UUID.randomUUID().toString(), "calleeId" to stub.me.id,
            "callType" to "VOICE", "sdpOffer" to sdp("offer", "carol1")))
        // The app must reply CALL_BUSY and keep Bob's call as the current, connected session.
        carol.awaitOnMain("CALL_BUSY")
        assertEquals(callId, session().initialInfo.callId)
        assertEquals(CallState.CONNECTED, session().sessionInfo.value.state)
    }

    private fun incomingCallNotification(bob: Peer): Pair<String, Notification> {
        val callId = UUID.randomUUID().toString()
        bob.send(mapOf("type" to "CALL_INVITE", "callId" to callId, "calleeId" to stub.me.id,
            "callType" to "VOICE", "sdpOffer" to sdp("offer", "bob1")))
        // The app rings back to bob before the notification check.
        bob.awaitOnMain("CALL_RINGING")
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The same Answer-action predicate first waits for such a notification, then picks it out
        // of all posted ones.
        compose.waitOnMain { notifications.allNotifications.any { n -> n.actions?.any { it.title == "Answer" } == true } }
        return callId to notifications.allNotifications.first { n -> n.actions?.any { it.title == "Answer" } == true }
    }

    @Test fun incomingCallDeclinedFromTheNotification() {
        val bob = setUp()
        val (callId, notification) = incomingCallNotification(bob)
        // Sends the Decline action's PendingIntent; idling runs its handler so the app sends
        // CALL_REJECTED with reason DECLINED.
        notification.actions.first { it.title == "Decline" }.actionIntent.send()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val rejected = bob.awaitOnMain("CALL_REJECTED")
        assertEquals(callId, rejected.get("callId").asString)
        assertEquals("DECLINED", rejected.get("reason").asString)
        // Passes once the session is gone or has left INCOMING_RINGING.
        compose.waitOnMain { app.callSessionManager.currentCallSession.value?.sessionInfo?.value?.state != CallState.INCOMING_RINGING }
    }

    @Test fun incomingCallAnsweredFromTheNotificationOpensTheConnectedCallScreen() {
        val bob = setUp()
        val (callId, notification) = incomingCallNotification(bob)
        notification.actions.first { it.title == "Answer" }.actionIntent.send()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The Answer action starts an activity; that recorded intent is launched into
        // MainActivity.
        val answerIntent = shadowOf(app).nextStartedActivity
        ActivityScenario.launch<MainActivity>(answerIntent).use {
            val accepted = bob.awaitOnMain("CALL_ACCEPTED")
            // The answer the app sends in CALL_ACCEPTED must carry ICE credentials.
            assertTrue(accepted.getAsJsonObject("sdpAnswer").get("sdp").asString.contains("a=ice-ufrag:"))
            // The candidate uses bob1, the ufrag in bob's own offer.
            bob.sendCandidate(callId, "bob1")
            waitForText("Chitter Voice • 00:0")
        }
    }

    /**
     * With MainActivity already running in the background, Answer reaches it through onNewIntent; after Back
     * from the connected call, the ongoing-call notification brings the call screen back.
     */
    @Test fun incomingCallAnsweredFromTheNotificationWhileTheAppRunsThenReopenedFromTheOngoingNotification() {
        val bob = setUp()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Advances the compose clock so the first frames settle before the chats list is checked.
        compose.mainClock.advanceTimeBy(1_000)
        waitForText("Chats")
        // Only a call shows over the lock screen, not the chats.
        assertFalse(shadowOf(activity.get()).showWhenLocked)
        // With the activity stopped, the Answer intent reaches it as a new intent rather than a
        // fresh launch.
        activity.pause().stop()
        val (callId, notification) = incomingCallNotification(bob)
        notification.actions.first { it.title == "Answer" }.actionIntent.send()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Delivers the started intent through onNewIntent, then brings the activity back to the
        // front.
        activity.newIntent(shadowOf(app).nextStartedActivity).restart().resume()
        waitForText("Connecting...")
        // While the call shows, the activity must both show over the lock screen and turn the
        // screen on.
        assertTrue(shadowOf(activity.get()).showWhenLocked && shadowOf(activity.get()).turnScreenOn)
        bob.awaitOnMain("CALL_ACCEPTED")
        bob.sendCandidate(callId, "bob1")
        waitForText("Chitter Voice • 00:0")

        // Back leaves the call screen for Chats while the call keeps running.
        activity.get().onBackPressedDispatcher.onBackPressed()
        waitForText("Chats")
        // Several service starts may be recorded; the last one for the call service is rebuilt so
        // its foreground notification can be read.
        val start = generateSequence { shadowOf(app).nextStartedService }.last { it.component?.className == VyomCallForegroundService::class.java.name }
        val service = Robolectric.buildService(VyomCallForegroundService::class.java, start).create().startCommand(0, 1).get()
        // Delivering the notification's content intent as a new intent must bring the call screen
        // back.
        activity.newIntent(shadowOf(shadowOf(service).lastForegroundNotification.contentIntent).savedIntent)
        waitForText("Chitter Voice • ")
    }
}
