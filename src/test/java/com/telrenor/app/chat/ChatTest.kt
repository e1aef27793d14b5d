/*
 * Drives the chat screen as Alice while a second signed-in user, Bob, acts on the stub server
 * through REST calls and raw socket frames. Each test builds a ChatFixture from the two rules. It
 * then opens the chat and waits for text to appear or vanish in the Compose tree. Where the UI
 * acts, the test asserts on what reaches Bob, as socket events or server data. The rule order puts
 * the stub server around the Compose rule, so the server and the signed-in session already exist
 * when the activity starts.
 */
package com.telrenor.app.chat

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telrenor.app.testing.StubServerRule
import com.telrenor.app.core.network.CreateGroupChatRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.annotation.Config
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocketListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Chat jobs between the app's user (alice) and bob, each reaching the other side through the stub server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1400dp")
class ChatTest {
    /**
     * Order 0 makes this the outer rule, so it is set up before the Compose rule and torn down
     * after it.
     */
    @get:Rule(order = 0) val stub = StubServerRule(signedInAs = "Alice")
    @OptIn(ExperimentalTestApi::class) @get:Rule(order = 1) val compose = createAndroidComposeRule<ComponentActivity>(Dispatchers.Main)
    /**
     * Reassigned at the top of every test, because the fixture needs both rules already running.
     */
    private lateinit var chat: ChatFixture

    @Test fun historyLoadsWithTitleAndBackLeaves() {
        chat = ChatFixture(stub, compose)
        chat.bobSays("Hello from Bob")
        // No title or target is passed, yet Bob's name is expected below, so the test checks that
        // the header is filled in from the loaded history.
        chat.open(title = null, targetUserId = null)
        chat.waitForText("Hello from Bob")
        compose.onAllNodesWithText("Bob").onFirst().assertExists()
        chat.back()
        // Leaving goes through the back callback exactly once.
        assertEquals(1, chat.backClicks)
    }

    @Test fun longChatOpensAtItsNewestMessage() {
        chat = ChatFixture(stub, compose)
        (1..52).forEach { chat.bobSays("Log %02d".format(it)) }
        chat.open()
        chat.waitForText("Log 52")
        // assertIsDisplayed fails for a node that exists off screen, so this proves the list
        // opened scrolled to the newest message rather than just loading it.
        compose.onNodeWithText("Log 52").assertIsDisplayed()
    }

    @Test fun liveUpdatesFromBobReachTheOpenChat() {
        chat = ChatFixture(stub, compose)
        chat.bobSays("Warm-up")
        chat.open()
        chat.waitForText("Warm-up")
        // The returned server message supplies the id that the edit, reaction, pin and delete
        // calls below act on.
        val msg = chat.bobSays("First draft")
        chat.waitForText("First draft")
        chat.bob.call("PUT", "chats/messages/${msg.get("id").asString}", mapOf("content" to "Final text", "conversationId" to chat.chatId))
        chat.waitForText("Final text")
        // The edit from Bob's side must also mark the bubble as edited, not only swap its text.
        compose.onNodeWithText("edited").assertExists()
        chat.bob.post("chats/messages/${msg.get("id").asString}/reaction", mapOf("reaction" to "🔥", "conversationId" to chat.chatId))
        chat.waitForText("🔥")
        chat.bob.post("chats/messages/${msg.get("id").asString}/pin")
        chat.waitForText("Pinned message")
        chat.bob.call("DELETE", "chats/messages/${msg.get("id").asString}?forEveryone=true", null)
        // After a delete for everyone, no node may still show the edited text.
        chat.waitUntil { compose.onAllNodesWithText("Final text").fetchSemanticsNodes().isEmpty() }

        chat.type("Did you read this?")
        chat.send()
        // Alice's own message as Bob received it; its id is what Bob reports as last read.
        val mine = chat.bobGetsFromAlice("Did you read this?")
        chat.bob.post("chats/${chat.chatId}/read", mapOf("lastMessageId" to mine.get("id").asString))
        // A double check mark appears only after Bob's read receipt, while a plain send shows a
        // single one.
        chat.waitForText("✓✓")
    }

    @Test fun liveMessagesKeepArrivingWhileMarkingThemReadFails() {
        chat = ChatFixture(stub, compose)
        chat.open()
        // Bob's name showing means the conversation has loaded before the server URL is broken.
        chat.waitUntil { compose.onAllNodesWithText("Bob").fetchSemanticsNodes().isNotEmpty() }
        // The socket stays open while the app's REST requests, marking read among them, fail.
        chat.app.sessionManager.setServerUrl("http://127.0.0.1:1/server.example/")
        chat.bobSays("First while offline")
        chat.waitForText("First while offline")
        // A second message is checked as well, so the live stream must keep working after the
        // first failed read mark.
        chat.bobSays("Second while offline")
        chat.waitForText("Second while offline")
    }

    @Test fun typingShowsOnBothSides() {
        chat = ChatFixture(stub, compose)
        chat.open()
        chat.waitUntil { compose.onAllNodesWithText("Bob").fetchSemanticsNodes().isNotEmpty() }
        // A raw socket frame from Bob aimed only at Alice's user id, bypassing any REST call.
        chat.bob.send(mapOf("type" to "TYPING_START", "conversationId" to chat.chatId, "targetUserIds" to listOf(chat.me)))
        chat.waitForText("typing...")
        // A single typed character is enough for the app to announce typing to Bob in this
        // conversation.
        chat.type("H")
        assertEquals(chat.chatId, chat.bobGets("TYPING_START").get("conversationId").asString)
    }

    @Test fun sentTextReachesBob() {
        chat = ChatFixture(stub, compose)
        chat.open()
        chat.type("Hi Bob")
        chat.send()
        chat.bobGetsFromAlice("Hi Bob")
        // One check mark after the server accepted the message, against two in the read-receipt
        // test.
        chat.waitUntil { compose.onAllNodesWithText("✓").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun replyCarriesTheQuotedMessage() {
        chat = ChatFixture(stub, compose)
        val original = chat.bobSays("Lunch at noon?")
        chat.open()
        chat.waitForText("Lunch at noon?")
        chat.menu("Lunch at noon?", "Reply")
        compose.onNodeWithText("Replying to Bob").assertExists()
        chat.type("Sounds good")
        chat.send()
        val reply = chat.bobGetsFromAlice("Sounds good")
        // The reply that Bob receives must point at the original message by id under reply_to.
        assertEquals(original.get("id").asString, reply.getAsJsonObject("reply_to").get("id").asString)
    }

    @Test fun editedMessageChangesOnBobsSide() {
        chat = ChatFixture(stub, compose)
        chat.open()
        chat.type("See you at 5")
        chat.send()
        chat.bobGetsFromAlice("See you at 5")
        chat.menu("See you at 5", "Edit")
        compose.onNodeWithText("Editing message").assertExists()
        // The input is pre-filled for editing, so the text is replaced rather than appended.
        compose.onNode(hasSetTextAction()).performTextReplacement("See you at 6")
        chat.send()
        assertEquals("See you at 6", chat.bobGets("MESSAGE_EDITED").get("content").asString)
        // single() also requires that editing changed the one stored message instead of adding a
        // second.
        assertTrue(chat.serverMessages().single().get("is_edited").asBoolean)
    }

    @Test fun deletedForEveryoneLeavesBobsChat() {
        chat = ChatFixture(stub, compose)
        chat.open()
        chat.type("Oops wrong chat")
        chat.send()
        chat.bobGetsFromAlice("Oops wrong chat")
        chat.menu("Oops wrong chat", "Delete")
        compose.onNodeWithText("Delete for everyone").performClick()
        chat.bobGets("MESSAGE_DELETED")
        // After a delete for everyone the message is gone from the server, not only hidden.
        assertTrue(chat.serverMessages().isEmpty())
        chat.waitUntil { compose.onAllNodesWithText("Oops wrong chat").fetchSemanticsNodes().isEmpty() }
    }

    @Test fun forwardedMessageArrivesInAnotherChat() {
        chat = ChatFixture(stub, compose)
        val carol = stub.newUser("Carol").also { it.befriend(stub.me) }
        // Carol opens a direct chat with Alice first, so the forward picker has a second
        // conversation to offer.
        val carolChat = carol.post("chats/direct", mapOf("targetUserId" to chat.me)).getAsJsonObject("conversation").get("id").asString
        chat.bobSays("Party on Friday")
        chat.open()
        chat.waitForText("Party on Friday")
        chat.menu("Party on Friday", "Forward")
        chat.waitForText("Carol")
        compose.onNodeWithText("Carol").performClick()
        // Polls Carol's side until the forwarded copy is stored there.
        chat.waitUntil { carol.get("chats/$carolChat/messages").getAsJsonArray("messages").size() == 1 }
        val forwarded = carol.get("chats/$carolChat/messages").getAsJsonArray("messages")[0].asJsonObject
        assertEquals("Party on Friday", forwarded.get("content").asString)
        assertTrue(forwarded.get("is_forwarded").asBoolean)
    }

    @Test fun pinAndUnpin() {
        chat = ChatFixture(stub, compose)
        chat.bobSays("Address: 12 Main St")
        chat.open()
        chat.waitForText("Address: 12 Main St")
        chat.menu("Address: 12 Main St", "Pin")
        // The predicate skips pin events until one reports the message as pinned, and the unpin
        // check below waits for the opposite value.
        chat.bobGets("MESSAGE_PINNED") { it.get("isPinned").asBoolean }
        chat.waitForText("Pinned message")
        compose.onNodeWithContentDescription("Unpin").performClick()
        chat.bobGets("MESSAGE_PINNED") { !it.get("isPinned").asBoolean }
        chat.waitUntil { compose.onAllNodesWithText("Pinned message").fetchSemanticsNodes().isEmpty() }
    }

    @Test fun reactionReachesBob() {
        chat = ChatFixture(stub, compose)
        chat.bobSays("Got the job!")
        chat.open()
        chat.waitForText("Got the job!")
        chat.menu("Got the job!", "❤️")
        assertEquals("❤️", chat.bobGets("MESSAGE_REACTION_ADDED").get("reaction").asString)
        // Only one message exists, and its first reaction must be Alice's.
        assertEquals(chat.me, chat.serverMessages().single().getAsJsonArray("reactions")[0].asJsonObject.get("user_id").asString)
        chat.waitUntil { compose.onAllNodesWithText("❤️").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun searchCountsMatchesAndStepsBackWithWrap() {
        chat = ChatFixture(stub, compose)
        // Two of the three messages contain "apple".
        listOf("apple pie", "banana", "apple juice").forEach { chat.bobSays(it) }
        chat.open()
        chat.waitForText("apple juice")
        chat.options("Search")
        // The first editable node is taken, since the message input is editable as well.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("apple")
        // The search starts on the first of the two matches.
        chat.waitForText("1/2")
        compose.onNodeWithContentDescription("Previous match").performClick()
        // Stepping back from match 1 of 2 wraps around to 2/2, and a second step back returns to
        // 1/2.
        chat.waitForText("2/2")
        compose.onNodeWithContentDescription("Previous match").performClick()
        chat.waitForText("1/2")
    }

    @Test fun friendRequestSentFromChatIsAcceptedByBob() {
        // Without friendship the chat shows the banner that calls are locked.
        chat = ChatFixture(stub, compose, friends = false)
        chat.open()
        chat.waitForText("Calls unlock when you become friends")
        compose.onNodeWithText("Send Request").performClick()
        chat.waitForText("Friend request sent")
        // The request id is read from the socket event Bob receives, then used for his accept
        // call.
        val requestId = chat.bobGets("FRIEND_REQUEST_RECEIVED").getAsJsonObject("request").get("id").asString
        chat.bob.post("contacts/requests/$requestId/accept")
        // substring = true matches the banner even if more text follows it, and the wait ends when
        // no such node is left.
        chat.waitUntil { compose.onAllNodesWithText("Friend request sent", substring = true).fetchSemanticsNodes().isEmpty() }
        assertEquals("FRIENDS", chat.bob.get("contacts/status/${chat.me}").get("relationshipStatus").asString)
    }

    @Test fun friendRequestFromBobIsAcceptedInChat() {
        chat = ChatFixture(stub, compose, friends = false)
        chat.open()
        chat.waitForText("Calls unlock when you become friends")
        // The request arrives while the chat is already open, unlike the rejection test, where it
        // exists before the chat loads.
        chat.bob.post("contacts/requests", mapOf("targetUserId" to chat.me))
        chat.waitForText("Friend request received")
        compose.onNodeWithText("Accept").performClick()
        chat.waitUntil { chat.bob.get("contacts/status/${chat.me}").get("relationshipStatus").asString == "FRIENDS" }
    }

    @Test fun friendRequestFromBobIsRejectedInChat() {
        chat = ChatFixture(stub, compose, friends = false)
        // Sent before opening, so the request must show on first load.
        chat.bob.post("contacts/requests", mapOf("targetUserId" to chat.me))
        chat.open()
        chat.waitForText("Friend request received")
        compose.onNodeWithText("Reject").performClick()
        chat.waitForText("Calls unlock when you become friends")
        assertEquals("NONE", chat.bob.get("contacts/status/${chat.me}").get("relationshipStatus").asString)
    }

    @Test fun removeFriendFromMenu() {
        chat = ChatFixture(stub, compose)
        chat.open()
        // Waits for the friendship to load (the locked-calls banner is absent) before removing the
        // friend from the menu.
        chat.waitUntil { compose.onAllNodesWithText("Calls unlock", substring = true).fetchSemanticsNodes().isEmpty() }
        chat.options("Remove Friend")
        chat.waitForText("Calls unlock when you become friends")
        assertEquals("NONE", chat.bob.get("contacts/status/${chat.me}").get("relationshipStatus").asString)
    }

    @Test fun groupMemberAddedThenRemoved() {
        chat = ChatFixture(stub, compose)
        val dave = stub.newUser("Dave").also { it.befriend(stub.me) }
        // The app's own API client acts as Alice, so the group is created outside the UI.
        val api = chat.app.apiClient.apiService
        // Bob plus the creator makes the 2 members expected below.
        val group = runBlocking { api.createGroupChat(CreateGroupChatRequest("Hikers", memberIds = listOf(chat.bob.id))).body()!!.conversation }
        // Re-reads the member ids from the server each time it is called, for use in the polls
        // below.
        fun members() = runBlocking { api.getConversationDetails(group.id).body()!!.conversation.members!!.map { it.id } }
        chat.open(group.id, "Hikers", null)
        chat.waitForText("2 members")
        chat.options("Add Member")
        chat.waitForText("Dave")
        compose.onNodeWithText("Add").performClick()
        // Adding Dave raises the member count to 3 before the members dialog is opened.
        chat.waitUntil { dave.id in members() }
        compose.onNodeWithText("Close").performClick()
        chat.options("Group Members")
        chat.waitForText("Group Members (3)")
        // Removes whoever is listed first, and the wait expects the count to fall back from 3 to
        // 2.
        compose.onAllNodesWithText("Remove").onFirst().performClick()
        chat.waitUntil { members().size == 2 }
    }

    @Test fun deleteChatAndDeleteGroupGoBack() {
        chat = ChatFixture(stub, compose)
        chat.bobSays("Bye")
        chat.open()
        chat.waitForText("Bye")
        chat.options("Delete Chat")
        // Deleting the chat leaves the screen through the back callback.
        chat.waitUntil { chat.backClicks == 1 }
        val list = runBlocking { chat.app.apiClient.apiService.getConversations().body()!!.conversations }
        assertTrue(list.none { it.id == chat.chatId })

        val group = runBlocking {
            chat.app.apiClient.apiService.createGroupChat(CreateGroupChatRequest("Book club", memberIds = listOf(chat.bob.id))).body()!!.conversation
        }
        chat.open(group.id, "Book club", null)
        chat.waitForText("2 members")
        chat.options("Delete Group")
        // backClicks counts across both opens, so the group delete brings it to 2.
        chat.waitUntil { chat.backClicks == 2 }
        // Bob's list is checked, so deleting the group took it away for members too.
        assertTrue(chat.bob.get("chats").getAsJsonArray("conversations").none { it.asJsonObject.get("id").asString == group.id })
    }

    @Test fun callButtonsAskForPermissionsThenStartTheCall() {
        chat = ChatFixture(stub, compose)
        chat.open()
        compose.onNodeWithContentDescription("Video call").performClick()
        // Robolectric records the permission request instead of showing a dialog, and the test
        // answers it below.
        val request = shadowOf(compose.activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.CAMERA))
        shadowOf(chat.app).grantPermissions(*request.requestedPermissions)
        // The result is delivered by hand with every requested permission granted.
        compose.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        chat.waitUntil { chat.started.isNotEmpty() }
        // The first started call is a video call to Bob.
        assertEquals("VIDEO" to chat.bob.id, chat.started[0].first to chat.started[0].second.id)
        compose.onNodeWithContentDescription("Voice call").performClick()
        // Permissions are already granted, so the voice call is expected to start right away, with
        // no wait.
        assertEquals("VOICE", chat.started[1].first)
    }

    @Test fun presenceShowsOnlineThenLastSeen() {
        // Bob has no socket of his own, so he starts out offline.
        chat = ChatFixture(stub, compose, connectBob = false)
        chat.open()
        chat.waitForText("Offline")
        // A bare socket opened with Bob's token is enough to make him appear online.
        val bobsPhone = OkHttpClient().newWebSocket(Request.Builder().url("${stub.server.wsUrl}?token=${chat.bob.token}").build(), object : WebSocketListener() {})
        chat.waitForText("Online")
        // Code 1000 is a normal WebSocket close; afterwards the header is expected to change to a
        // last-seen time.
        bobsPhone.close(1000, "bye")
        chat.waitForText("last seen today")
    }
}
