package com.telrenor.app.chat

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telrenor.app.calling.Peer
import com.telrenor.app.core.network.CreateGroupChatRequest
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Chat jobs between the app's user (alice) and bob, each reaching the other side through the stub server. */
@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
class ChatTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>(StandardTestDispatcher())
    private lateinit var chat: ChatFixture

    @After fun tearDown() = chat.close()

    @Test fun historyLoadsWithTitleAndBackLeaves() {
        chat = ChatFixture(compose)
        chat.bobSays("Hello from Bob")
        chat.open(title = null, targetUserId = null)
        chat.waitForText("Hello from Bob")
        compose.onAllNodesWithText("bob").onFirst().assertExists()
        chat.back()
        assertEquals(1, chat.backClicks)
    }

    @Test fun liveUpdatesFromBobReachTheOpenChat() {
        chat = ChatFixture(compose)
        chat.open()
        val msg = chat.bobSays("First draft")
        chat.waitForText("First draft")
        chat.bob.rest("PUT", "chats/messages/${msg.get("id").asString}", mapOf("content" to "Final text", "conversationId" to chat.chatId))
        chat.waitForText("Final text")
        compose.onNodeWithText("edited").assertExists()
        chat.bob.rest("POST", "chats/messages/${msg.get("id").asString}/reaction", mapOf("reaction" to "🔥", "conversationId" to chat.chatId))
        chat.waitForText("🔥")
        chat.bob.rest("POST", "chats/messages/${msg.get("id").asString}/pin")
        chat.waitForText("Pinned message")
        chat.bob.rest("DELETE", "chats/messages/${msg.get("id").asString}?forEveryone=true")
        chat.waitUntil { compose.onAllNodesWithText("Final text").fetchSemanticsNodes().isEmpty() }

        chat.type("Did you read this?")
        chat.send()
        val mine = chat.bobGetsFromAlice()
        chat.bob.rest("POST", "chats/${chat.chatId}/read", mapOf("lastMessageId" to mine.get("id").asString))
        chat.waitForText("✓✓")
    }

    @Test fun typingShowsOnBothSides() {
        chat = ChatFixture(compose)
        chat.open()
        chat.waitUntil { compose.onAllNodesWithText("bob").fetchSemanticsNodes().isNotEmpty() }
        chat.bob.send(mapOf("type" to "TYPING_START", "conversationId" to chat.chatId, "targetUserIds" to listOf(chat.me)))
        chat.waitForText("typing...")
        chat.type("H")
        assertEquals(chat.chatId, chat.bobGets("TYPING_START").get("conversationId").asString)
    }

    @Test fun sentTextReachesBob() {
        chat = ChatFixture(compose)
        chat.open()
        chat.type("Hi Bob")
        chat.send()
        assertEquals("Hi Bob", chat.bobGetsFromAlice().get("content").asString)
        chat.waitUntil { compose.onAllNodesWithText("✓").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun replyCarriesTheQuotedMessage() {
        chat = ChatFixture(compose)
        val original = chat.bobSays("Lunch at noon?")
        chat.open()
        chat.waitForText("Lunch at noon?")
        chat.menu("Lunch at noon?", "Reply")
        compose.onNodeWithText("Replying to bob").assertExists()
        chat.type("Sounds good")
        chat.send()
        val reply = chat.bobGetsFromAlice()
        assertEquals(original.get("id").asString, reply.getAsJsonObject("reply_to").get("id").asString)
    }

    @Test fun editedMessageChangesOnBobsSide() {
        chat = ChatFixture(compose)
        chat.open()
        chat.type("See you at 5")
        chat.send()
        chat.bobGetsFromAlice()
        chat.menu("See you at 5", "Edit")
        compose.onNodeWithText("Editing message").assertExists()
        compose.onNode(hasSetTextAction()).performTextReplacement("See you at 6")
        chat.send()
        assertEquals("See you at 6", chat.bobGets("MESSAGE_EDITED").get("content").asString)
        assertTrue(chat.serverMessages().single().get("is_edited").asBoolean)
    }

    @Test fun deletedForEveryoneLeavesBobsChat() {
        chat = ChatFixture(compose)
        chat.open()
        chat.type("Oops wrong chat")
        chat.send()
        chat.bobGetsFromAlice()
        chat.menu("Oops wrong chat", "Delete")
        compose.onNodeWithText("Delete for everyone").performClick()
        chat.bobGets("MESSAGE_DELETED")
        assertTrue(chat.serverMessages().isEmpty())
        chat.waitUntil { compose.onAllNodesWithText("Oops wrong chat").fetchSemanticsNodes().isEmpty() }
    }

    @Test fun forwardedMessageArrivesInAnotherChat() {
        chat = ChatFixture(compose)
        val carol = Peer(chat.server, "carol").also { it.befriend(chat.app) }
        val carolChat = carol.rest("POST", "chats/direct", mapOf("targetUserId" to chat.me)).getAsJsonObject("conversation").get("id").asString
        chat.bobSays("Party on Friday")
        chat.open()
        chat.waitForText("Party on Friday")
        chat.menu("Party on Friday", "Forward")
        chat.waitForText("carol")
        compose.onNodeWithText("carol").performClick()
        chat.waitUntil { carol.rest("GET", "chats/$carolChat/messages").getAsJsonArray("messages").size() == 1 }
        val forwarded = carol.rest("GET", "chats/$carolChat/messages").getAsJsonArray("messages")[0].asJsonObject
        assertEquals("Party on Friday", forwarded.get("content").asString)
        assertTrue(forwarded.get("is_forwarded").asBoolean)
    }

    @Test fun pinAndUnpin() {
        chat = ChatFixture(compose)
        chat.bobSays("Address: 12 Main St")
        chat.open()
        chat.waitForText("Address: 12 Main St")
        chat.menu("Address: 12 Main St", "Pin")
        assertTrue(chat.bobGets("MESSAGE_PINNED").get("isPinned").asBoolean)
        chat.waitForText("Pinned message")
        compose.onNodeWithContentDescription("Unpin").performClick()
        assertFalse(chat.bobGets("MESSAGE_PINNED").get("isPinned").asBoolean)
        chat.waitUntil { compose.onAllNodesWithText("Pinned message").fetchSemanticsNodes().isEmpty() }
    }

    @Test fun reactionReachesBob() {
        chat = ChatFixture(compose)
        chat.bobSays("Got the job!")
        chat.open()
        chat.waitForText("Got the job!")
        chat.menu("Got the job!", "❤️")
        assertEquals("❤️", chat.bobGets("MESSAGE_REACTION_ADDED").get("reaction").asString)
        assertEquals(chat.me, chat.serverMessages().single().getAsJsonArray("reactions")[0].asJsonObject.get("user_id").asString)
        chat.waitUntil { compose.onAllNodesWithText("❤️").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun searchCountsMatchesAndStepsBackWithWrap() {
        chat = ChatFixture(compose)
        listOf("apple pie", "banana", "apple juice").forEach { chat.bobSays(it) }
        chat.open()
        chat.waitForText("apple juice")
        chat.options("Search")
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("apple")
        chat.waitForText("1/2")
        compose.onNodeWithContentDescription("Previous match").performClick()
        chat.waitForText("2/2")
        compose.onNodeWithContentDescription("Previous match").performClick()
        chat.waitForText("1/2")
    }

    @Test fun friendRequestSentFromChatIsAcceptedByBob() {
        chat = ChatFixture(compose, friends = false)
        chat.open()
        chat.waitForText("Calls unlock when you become friends")
        compose.onNodeWithText("Send Request").performClick()
        chat.waitForText("Friend request sent")
        val requestId = chat.bobGets("FRIEND_REQUEST_RECEIVED").getAsJsonObject("request").get("id").asString
        chat.bob.rest("POST", "contacts/requests/$requestId/accept")
        chat.waitUntil { compose.onAllNodesWithText("Friend request sent", substring = true).fetchSemanticsNodes().isEmpty() }
        assertEquals("FRIENDS", chat.bob.rest("GET", "contacts/status/${chat.me}").get("relationshipStatus").asString)
    }

    @Test fun friendRequestFromBobIsAcceptedInChat() {
        chat = ChatFixture(compose, friends = false)
        chat.open()
        chat.waitForText("Calls unlock when you become friends")
        chat.bob.rest("POST", "contacts/requests", mapOf("targetUserId" to chat.me))
        chat.waitForText("Friend request received")
        compose.onNodeWithText("Accept").performClick()
        chat.waitUntil { chat.bob.rest("GET", "contacts/status/${chat.me}").get("relationshipStatus").asString == "FRIENDS" }
    }

    @Test fun friendRequestFromBobIsRejectedInChat() {
        chat = ChatFixture(compose, friends = false)
        chat.bob.rest("POST", "contacts/requests", mapOf("targetUserId" to chat.me))
        chat.open()
        chat.waitForText("Friend request received")
        compose.onNodeWithText("Reject").performClick()
        chat.waitForText("Calls unlock when you become friends")
        assertEquals("NONE", chat.bob.rest("GET", "contacts/status/${chat.me}").get("relationshipStatus").asString)
    }

    @Test fun removeFriendFromMenu() {
        chat = ChatFixture(compose)
        chat.open()
        chat.waitUntil { compose.onAllNodesWithText("Calls unlock", substring = true).fetchSemanticsNodes().isEmpty() }
        chat.options("Remove Friend")
        chat.waitForText("Calls unlock when you become friends")
        assertEquals("NONE", chat.bob.rest("GET", "contacts/status/${chat.me}").get("relationshipStatus").asString)
    }

    @Test fun groupMemberAddedThenRemoved() {
        chat = ChatFixture(compose)
        val dave = Peer(chat.server, "dave").also { it.befriend(chat.app) }
        val api = chat.app.apiClient.apiService
        val group = runBlocking { api.createGroupChat(CreateGroupChatRequest("Hikers", memberIds = listOf(chat.bob.id))).body()!!.conversation }
        fun members() = runBlocking { api.getConversationDetails(group.id).body()!!.conversation.members!!.map { it.id } }
        chat.open(group.id, "Hikers", null)
        chat.waitForText("2 members")
        chat.options("Add Member")
        chat.waitForText("dave")
        compose.onNodeWithText("Add").performClick()
        chat.waitUntil { dave.id in members() }
        chat.options("Group Members")
        chat.waitForText("Group Members (3)")
        compose.onAllNodesWithText("Remove").onFirst().performClick()
        chat.waitUntil { members().size == 2 }
    }

    @Test fun deleteChatAndDeleteGroupGoBack() {
        chat = ChatFixture(compose)
        chat.bobSays("Bye")
        chat.open()
        chat.waitForText("Bye")
        chat.options("Delete Chat")
        chat.waitUntil { chat.backClicks == 1 }
        val list = runBlocking { chat.app.apiClient.apiService.getConversations().body()!!.conversations }
        assertTrue(list.none { it.id == chat.chatId })

        val group = runBlocking {
            chat.app.apiClient.apiService.createGroupChat(CreateGroupChatRequest("Book club", memberIds = listOf(chat.bob.id))).body()!!.conversation
        }
        chat.open(group.id, "Book club", null)
        chat.waitForText("2 members")
        chat.options("Delete Group")
        chat.waitUntil { chat.backClicks == 2 }
        assertTrue(chat.bob.rest("GET", "chats").getAsJsonArray("conversations").none { it.asJsonObject.get("id").asString == group.id })
    }

    @Test fun callButtonsAskForPermissionsThenStartTheCall() {
        chat = ChatFixture(compose)
        chat.open()
        compose.onNodeWithContentDescription("Video call").performClick()
        val request = shadowOf(compose.activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.CAMERA))
        shadowOf(chat.app).grantPermissions(*request.requestedPermissions)
        compose.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        chat.waitUntil { chat.started.isNotEmpty() }
        assertEquals("VIDEO" to chat.bob.id, chat.started[0].first to chat.started[0].second.id)
        compose.onNodeWithContentDescription("Voice call").performClick()
        assertEquals("VOICE", chat.started[1].first)
    }

    @Test fun presenceShowsOnlineThenLastSeen() {
        chat = ChatFixture(compose)
        chat.bob.close()
        chat.open()
        chat.waitForText("Offline")
        chat.bob.connect()
        chat.waitForText("Online")
        chat.bob.close()
        chat.waitForText("last seen today")
    }
}
