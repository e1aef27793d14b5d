package com.telrenor.app.home

import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import com.telrenor.app.testing.Peer
import com.telrenor.app.testing.StubServerRule
import com.telrenor.app.ui.screens.home.HomeScreen
import java.time.Duration
import java.util.UUID
import org.robolectric.Shadows.shadowOf

/**
 * Shows HomeScreen with the app's own objects and the callbacks the navigation graph gives it;
 * returns where home asked to go ("chat:id:title:targetUserId", "call:userId:isVideo", ...).
 */
fun ComposeContentTestRule.showHome(stub: StubServerRule, connect: Boolean = false): MutableList<String> {
    val opened = mutableListOf<String>()
    val app = stub.app
    if (connect) app.webSocketManager.connect()
    setContent {
        HomeScreen(
            sessionManager = app.sessionManager,
            apiClient = app.apiClient,
            webSocketManager = app.webSocketManager,
            callSessionManager = app.callSessionManager,
            onNavigateToChat = { id, title, _, target -> opened += "chat:$id:$title:$target" },
            onNavigateToCreateGroup = { opened += "group" },
            onNavigateToProfile = { opened += "profile" },
            onNavigateToSettings = { opened += "settings" },
            onStartCall = { user, isVideo -> opened += "call:${user.id}:$isVideo" },
            onNavigateToChannel = { id, _, _ -> opened += "channel:$id" }
        )
    }
    return opened
}

/** Waits up to 10 s, running the main looper (where home's coroutines resume and its delays run) between checks. */
fun ComposeContentTestRule.await(condition: () -> Boolean) = waitUntil(10_000) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    condition()
}

fun ComposeContentTestRule.waitForText(text: String, gone: Boolean = false) = await {
    onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() != gone
}

fun ComposeContentTestRule.waitForIcon(description: String) = await {
    onAllNodes(hasContentDescription(description)).fetchSemanticsNodes().isNotEmpty()
}

fun ComposeContentTestRule.clickText(text: String) {
    waitForText(text)
    onNodeWithText(text).performClick()
}

fun ComposeContentTestRule.clickIcon(description: String) {
    waitForIcon(description)
    onNodeWithContentDescription(description).performClick()
}

/** Long-presses the chat row showing [row] and picks [item] from its menu. */
fun ComposeContentTestRule.chatMenu(row: String, item: String) {
    onNodeWithText(row).performTouchInput { down(center) }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    onNodeWithText(row).performTouchInput { up() }
    clickText(item)
}

/** A direct chat between this peer and [other], with one message from this peer; returns its id. */
fun Peer.directChat(other: Peer, text: String = "hello"): String {
    val id = post("chats/direct", mapOf("targetUserId" to other.id)).getAsJsonObject("conversation").get("id").asString
    post("chats/messages", mapOf("conversationId" to id, "clientMsgId" to UUID.randomUUID().toString(), "content" to text))
    return id
}

/** Ids of the conversations the server lists for this peer. */
fun Peer.chatIds(): List<String> =
    get("chats").getAsJsonArray("conversations").map { it.asJsonObject.get("id").asString }

fun Peer.chat(id: String) =
    get("chats").getAsJsonArray("conversations").map { it.asJsonObject }.first { it.get("id").asString == id }

fun Peer.friendIds(): List<String> =
    get("contacts").getAsJsonArray("contacts").map { it.asJsonObject.get("user_id").asString }
