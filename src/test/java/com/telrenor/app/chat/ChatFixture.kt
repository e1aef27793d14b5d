package com.telrenor.app.chat

import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.google.gson.JsonObject
import com.telrenor.app.VyomApplication
import com.telrenor.app.calling.Peer
import com.telrenor.app.calling.startSignedInApp
import com.telrenor.app.data.models.User
import com.telrenor.app.realtime.VyomWebSocketManager
import com.telrenor.app.ui.screens.chat.ChatScreen
import com.telrenor.stub.StubServer
import java.util.UUID

/**
 * The app's user (alice) and bob, a second user of the stub server on his own socket, with a
 * direct chat between them. open() shows ChatScreen as the chat route does, with the app's own
 * ApiClient, SessionManager and socket.
 */
class ChatFixture(
    private val compose: AndroidComposeTestRule<ActivityScenarioRule<ComponentActivity>, ComponentActivity>,
    friends: Boolean = true,
) {
    val server: StubServer
    val app: VyomApplication
    val bob: Peer
    val chatId: String
    val started = mutableListOf<Pair<String, User>>()
    var backClicks = 0

    init {
        val (s, a) = startSignedInApp("alice")
        server = s
        app = a
        bob = Peer(server, "bob").connect()
        if (friends) bob.befriend(app)
        chatId = bob.rest("POST", "chats/direct", mapOf("targetUserId" to me)).getAsJsonObject("conversation").get("id").asString
        app.webSocketManager.connect()
        compose.waitUntil(10_000) { app.webSocketManager.connectionState.value == VyomWebSocketManager.ConnectionState.CONNECTED }
    }

    val me: String get() = app.sessionManager.getCurrentUser()!!.id

    fun open(conversationId: String = chatId, title: String? = "bob", targetUserId: String? = bob.id) {
        compose.setContent {
            ChatScreen(
                conversationId, title, null, targetUserId, app.sessionManager, app.apiClient, app.webSocketManager,
                onBackClick = { backClicks++ },
                onStartVoiceCall = { started += "VOICE" to it },
                onStartVideoCall = { started += "VIDEO" to it },
            )
        }
        compose.waitForIdle()
    }

    /** Bob sends a message through the server; returns the stored message. */
    fun bobSays(text: String, conversationId: String = chatId): JsonObject = bob.rest(
        "POST", "chats/messages",
        mapOf("conversationId" to conversationId, "clientMsgId" to UUID.randomUUID().toString(), "contentType" to "TEXT", "content" to text),
    ).getAsJsonObject("message")

    /** The chat's messages as bob's phone would load them. */
    fun serverMessages(conversationId: String = chatId): List<JsonObject> =
        bob.rest("GET", "chats/$conversationId/messages").getAsJsonArray("messages").map { it.asJsonObject }

    fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(androidx.compose.ui.test.hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    fun waitUntil(condition: () -> Boolean) = compose.waitUntil(10_000, condition)

    /** The next frame of this type that bob's socket gets and that matches, once the app has run its pending work. */
    fun bobGets(type: String, matches: (JsonObject) -> Boolean = { true }): JsonObject {
        compose.waitForIdle()
        while (true) bob.await(type).let { if (matches(it)) return it }
    }

    /** A NEW_MESSAGE frame for a message alice sent. */
    fun bobGetsFromAlice(): JsonObject = bobGets("NEW_MESSAGE") { it.getAsJsonObject("message").get("sender_id").asString == me }
        .getAsJsonObject("message")

    /** The back arrow: the only top-bar button without a label. */
    fun back() = compose.onNode(
        SemanticsMatcher("unlabelled button") {
            it.config.getOrNull(SemanticsProperties.Role) == Role.Button &&
                it.config.getOrNull(SemanticsProperties.ContentDescription).isNullOrEmpty() &&
                it.config.getOrNull(SemanticsProperties.Text).isNullOrEmpty()
        },
    ).performClick()

    fun type(text: String) = compose.onNode(hasSetTextAction()).performTextInput(text)

    fun send() = compose.onNodeWithContentDescription("Send").performClick()

    /** Long-presses the message showing text, then picks a menu entry. */
    fun menu(text: String, entry: String) {
        compose.onNodeWithText(text).performTouchInput { longClick() }
        compose.onNodeWithText(entry).performClick()
        compose.waitForIdle()
    }

    fun options(entry: String) {
        compose.onNodeWithContentDescription("More options").performClick()
        compose.onNodeWithText(entry).performClick()
        compose.waitForIdle()
    }

    fun close() {
        app.webSocketManager.disconnect()
        bob.close()
        server.shutdown()
    }
}
