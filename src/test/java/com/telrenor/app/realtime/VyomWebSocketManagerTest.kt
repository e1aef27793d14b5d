/*
 * Checks that VyomWebSocketManager connects with the session's token and turns the server's text
 * frames into typed realtime events. A MockWebServer upgrades the one request to a websocket and
 * sends a fixed list of frames on open. The test collects the manager's eventsFlow, starting the
 * connection only once the collector is subscribed. Of the six frames, four are expected as events
 * in order, so the unparseable frame and the unknown type must produce none.
 */
package com.telrenor.app.realtime

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.data.models.User
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VyomWebSocketManagerTest {
    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    @Test
    fun parsesServerFramesIntoEvents() = runBlocking {
        val frames = listOf(
            """not json""",
            """{"type":"SOMETHING_NEW","x":1}""",
            """{"type":"NEW_MESSAGE","message":{"id":"m1","conversation_id":"c9","sender_id":"u2","content":"hi"}}""",
            """{"type":"TYPING_START","conversationId":"c9","userId":"u2"}""",
            """{"type":"CALL_INCOMING","callId":"k1","callerId":"u2","callerName":"Ravi","callType":"VIDEO","sdp":{"type":"offer","sdp":"v=0"}}""",
            """{"type":"APP_UPDATE_AVAILABLE","versionCode":72,"versionName":"1.0.72","changelog":[]}"""
        )
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                frames.forEach { webSocket.send(it) }
            }

            // Answers the close that disconnect() sends, completing the close handshake before the
            // server shuts down.
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(1000, null)
            }
        }))
        val session = SessionManager(ApplicationProvider.getApplicationContext())
        session.setToken("jwt-3")
        session.setCurrentUser(User(id = "me"))
        // replaceFirst changes only the scheme prefix, turning the mock server's http URL into a
        // ws URL.
        session.setWsUrl(server.url("/server.example/ws").toString().replaceFirst("http", "ws"))
        val manager = VyomWebSocketManager(session)

        val events = withTimeout(10_000) {
            // onSubscription connects only after the collector is subscribed, so frames sent on
            // open cannot be emitted before anyone collects; take(4) stops after four events and
            // withTimeout fails the test after 10 s if fewer arrive.
            manager.eventsFlow.onSubscription { manager.connect() }.take(4).toList()
        }
        manager.disconnect()

        // The handshake request must carry the session token as its token query parameter.
        assertEquals("jwt-3", server.takeRequest().requestUrl?.queryParameter("token"))
        val message = events[0] as VyomRealtimeEvent.NewMessage
        assertEquals("c9", message.conversationId)
        assertEquals("hi", message.message.content)
        // TYPING_START maps to a typing status whose third field is true.
        assertEquals(VyomRealtimeEvent.TypingStatus("c9", "u2", true), events[1])
        val call = events[2] as VyomRealtimeEvent.CallIncoming
        assertEquals("Ravi", call.callerDisplayName)
        // The SDP object from the frame is kept as a map keyed by its JSON fields.
        assertEquals("v=0", call.sdpOffer["sdp"])
        // The frame lists no ICE servers, yet exactly one is expected, so the manager supplies a
        // default STUN entry.
        assertEquals("stun:stun.l.google.com:19302", call.iceServers.single().urls)
        val update = events[3] as VyomRealtimeEvent.AppUpdateAvailable
        assertEquals(72, update.versionCode)
        // The frame's changelog is an empty array, yet a non-empty one is expected, so the event's
        // changelog is not copied straight from the frame.
        assertTrue(update.changelog.isNotEmpty())
    }
}
