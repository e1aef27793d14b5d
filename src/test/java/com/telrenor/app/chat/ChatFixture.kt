package com.telrenor.app.chat

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.google.gson.JsonObject
import com.telrenor.app.data.models.User
import com.telrenor.app.realtime.VyomWebSocketManager
import com.telrenor.app.testing.Peer
import com.telrenor.app.testing.StubServerRule
import com.telrenor.app.testing.waitOnMain
import com.telrenor.app.ui.screens.chat.ChatScreen
import java.time.Duration
import java.util.UUID
import org.robolectric.Shadows.shadowOf

/**
 * The app's user (Alice) and Bob, a second user of the stub server, with a direct chat between
 * them. open() shows ChatScreen as the chat route does, with the app's own ApiClient,
 * SessionManager and socket.
 */
class ChatFixture(
    val stub: StubServerRule,
    private val compose: AndroidComposeTestRule<ActivityScenarioRule<ComponentActivity>, ComponentActivity>,
    friends: Boolean = true,
    connectBob: Boolean = true,
) {
    val app = stub.app
    val bob: Peer = stub.newUser("Bob").also { if (connectBob) it.connect() }
    val me: String = stub.me.id
    val chatId: String
    val started = mutableListOf<Pair<String, User>>()
    var backClicks = 0
    private val shown = mutableStateOf<Triple<String, String?, String?>?>(null)

    init {
        if (friends) bob.befriend(stub.me)
        chatId = bob.post("chats/direct", mapOf("targetUserId" to me)).getAsJsonObject("conversation").get("id").asString
        app.webSocketManager.connect()
        compose.waitOnMain { app.webSocketManager.connectionState.value == VyomWebSocketManager.ConnectionState.CONNECTED }
    }

    fun open(conversationId: String = chatId, title: String? = "Bob", targetUserId: String? = bob.id) {
        val first = shown.value == null
        shown.value = Triple(conversationId, title, targetUserId)
        if (first) {
            compose.setContent {
                val (id, name, target) = shown.value!!
                key(id) {
                    ChatScreen(
                        id, name, null, target, app.sessionManager, app.apiClient, app.webSocketManager,
                        onBackClick = { backClicks++ },
                        onStartVoiceCall = { started += "VOICE" to it },
                        onStartVideoCall = { started += "VIDEO" to it },
                    )
                }
            }
        }
        compose.waitForIdle()
        waitUntil { app.webSocketManager.connectionState.value == VyomWebSocketManager.ConnectionState.CONNECTED }
        // A few rounds of the main looper, where the screen handles the replies to its first requests
        // (the conversation, then its history), before the test acts as a user who sees it loaded.
        var rounds = 0
        waitUntil { ++rounds == 10 }
    }

    /** Bob sends a message through the server; returns the stored message. */
    fun bobSays(text: String, conversationId: String = chatId): JsonObject = bob.post(
        "chats/messages",
        mapOf("conversationId" to conversationId, "clientMsgId" to UUID.randomUUID().toString(), "contentType" to "TEXT", "content" to text),
    ).getAsJsonObject("message")

    /** The chat's messages as Bob's phone would load them. */
    fun serverMessages(conversationId: String = chatId): List<JsonObject> =
        bob.get("chats/$conversationId/messages").getAsJsonArray("messages").map { it.asJsonObject }

    fun waitForText(text: String) = compose.waitOnMain { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    fun waitUntil(condition: () -> Boolean) = compose.waitOnMain(condition = condition)

    /** The first event of this type pushed to Bob that matches. */
    fun bobGets(type: String, matches: (JsonObject) -> Boolean = { true }): JsonObject {
        val found = { bob.events.firstOrNull { it.get("type").asString == type && matches(it) } }
        compose.waitOnMain { found() != null }
        return found()!!
    }

    /** The NEW_MESSAGE pushed to Bob for a message Alice sent with this content. */
    fun bobGetsFromAlice(content: String): JsonObject = bobGets("NEW_MESSAGE") {
        val m = it.getAsJsonObject("message")
        m.get("sender_id").asString == me && m.get("content").asString == content
    }.getAsJsonObject("message")

    fun type(text: String) = compose.onNode(hasSetTextAction()).performTextInput(text)

    fun send() = compose.onNodeWithContentDescription("Send").performClick()

    /** Long-presses the message showing text, then picks a menu entry. */
    fun menu(text: String, entry: String) {
        waitForText(text)
        // The press is held while the main looper's clock, which times the long press, moves on.
        compose.onNodeWithText(text).performTouchInput { down(center) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        compose.onNodeWithText(text).performTouchInput { up() }
        compose.onNodeWithText(entry).performClick()
        compose.waitForIdle()
    }

    fun options(entry: String) {
        compose.onNodeWithContentDescription("More options").performClick()
        compose.onNodeWithText(entry).performClick()
        compose.waitForIdle()
    }

    /** The back arrow: the only top-bar button without a label. */
    fun back() = compose.onNode(
        SemanticsMatcher("unlabelled button") {
            it.config.getOrNull(SemanticsProperties.Role) == Role.Button &&
                it.config.getOrNull(SemanticsProperties.ContentDescription).isNullOrEmpty() &&
                it.config.getOrNull(SemanticsProperties.Text).isNullOrEmpty()
        },
    ).performClick()
}
