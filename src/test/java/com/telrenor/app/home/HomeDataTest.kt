/*
 * Checks that the home screen, shown through showHome over a server with one signed-in user, lists
 * what the server already holds when it opens. It also checks that new chats, contact requests and
 * announcements arrive live over the websocket. Each test seeds data through extra peer users,
 * then waits on visible text. The live tests connect the socket and wait for CONNECTED before the
 * server acts, so no event is sent to a client that is not yet connected.
 */
package com.telrenor.app.home

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telrenor.app.realtime.VyomWebSocketManager.ConnectionState
import com.telrenor.app.testing.StubServerRule
import kotlinx.coroutines.Dispatchers
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Home's data: what it loads when it opens, and what reaches it live over the socket. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeDataTest {
    /**
     * Order 0 makes this the outer rule: it is set up before the compose rule and torn down after
     * it, so the server and signed-in user exist before any content is set.
     */
    @get:Rule(order = 0) val stub = StubServerRule(signedInAs = "Alice")
    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1) val compose = createComposeRule(Dispatchers.Main)

    /**
     * Blocks for up to 10 s until the app's socket reports CONNECTED, running the main looper
     * between checks.
     */
    private fun awaitSocket() = compose.await {
        stub.app.webSocketManager.connectionState.value == ConnectionState.CONNECTED
    }

    /**
     * Everything is seeded before home is shown, and showHome leaves the socket unconnected by
     * default, so all of it must come from home's first load.
     */
    @Test fun opensWithConversationsRequestsAndCalls() {
        val bob = stub.newUser("Bob")
        bob.directChat(stub.me, "see you at noon")
        stub.newUser("Carol").post("contacts/requests", mapOf("targetUserId" to stub.me.id))
        stub.newUser("Dave").post("contacts/requests", mapOf("targetUserId" to stub.me.id))
        stub.server.addCallLog(stub.newUser("Erin").id, stub.me.id, "VOICE", "MISSED")
        compose.showHome(stub)

        compose.waitForText("see you at noon")
        compose.onNodeWithText("Bob").assertExists()
        compose.waitForText("2") // received-requests badge
        compose.clickIcon("Requests")
        // The tab title carries the count: two requests were posted by two different peers.
        compose.waitForText("Received (2)")
        compose.clickIcon("Close")
        compose.clickText("Calls")
        // The missed call was logged with the last peer as caller, so that name appears once the
        // call log loads.
        compose.waitForText("Erin")
    }

    /**
     * Home opens empty and connected; the message and the request are made only after the socket
     * is up, so they can reach the screen only live.
     */
    @Test fun aMessageAndAFriendRequestShowUpWithoutReload() {
        val bob = stub.newUser("Bob")
        compose.showHome(stub, connect = true)
        compose.waitForText("No chats yet")
        awaitSocket()

        bob.directChat(stub.me, "are you there?")
        compose.waitForText("are you there?")
        stub.newUser("Carol").post("contacts/requests", mapOf("targetUserId" to stub.me.id))
        compose.clickIcon("Requests")
        // One, because only a single request was posted, after the first load.
        compose.waitForText("Received (1)")
        compose.onNodeWithText("Carol").assertExists()
    }

    @Test fun aSystemAnnouncementShowsUntilDismissed() {
        compose.showHome(stub, connect = true)
        awaitSocket()

        stub.server.announce("Maintenance tonight", "Chitter is down from 02:00 to 03:00")
        compose.waitForText("Maintenance tonight")
        compose.onNodeWithText("Chitter is down from 02:00 to 03:00").assertExists()
        compose.clickText("Dismiss")
        // No node with the title may remain in the semantics tree after dismissing.
        compose.onAllNodesWithText("Maintenance tonight").assertCountEquals(0)
    }
}
