/*
 * Covers the Chats tab against the stub server signed in as Alice: tabs and top bar, search,
 * filters, opening a chat, the per-chat menu and the story row. Chats, groups and stories are
 * seeded through other stub users before showHome. Each action is then done through the UI and
 * confirmed on screen as well as in server state read as Alice or another member. So a screen that
 * changes without the server write fails the test. Opened chats are checked in the navigation list
 * that showHome returns.
 */
package com.telrenor.app.home

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telrenor.app.testing.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import kotlinx.coroutines.Dispatchers
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The Chats tab: top bar, search, filters, opening a chat and the chat menu, and the story row. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeChatsTest {
    /**
     * Order 0 makes the stub server and signed-in app exist before the compose rule starts.
     */
    @get:Rule(order = 0) val stub = StubServerRule(signedInAs = "Alice")
    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1) val compose = createComposeRule(Dispatchers.Main)

    @Test fun tabsSwitchWithTheirTitlesAndBackReturnsToChats() {
        compose.showHome(stub)
        compose.onNodeWithContentDescription("Chitter Logo").assertExists()
        compose.onNodeWithText("Chitter").assertExists()
        compose.clickText("Calls")
        compose.onAllNodesWithText("Calls").assertCountEquals(2) // title and tab
        compose.clickText("Tools")
        compose.onNodeWithText("Settings").assertExists()
        compose.onNodeWithText("Contacts & Discover").assertExists()
        // Back from Tools brings the Chats title "Chitter" back.
        compose.clickIcon("Back")
        compose.onNodeWithText("Chitter").assertExists()
    }

    @Test fun searchShowsOnlyMatchingChats() {
        stub.newUser("Bob").directChat(stub.me)
        stub.newUser("Carol").directChat(stub.me)
        compose.showHome(stub)
        compose.waitForText("Carol")

        compose.clickIcon("Search")
        // "car" matches "Carol" despite the capital C, and does not match "Bob".
        compose.onNode(hasSetTextAction()).performTextInput("car")
        compose.waitForText("Bob", gone = true)
        compose.onNodeWithText("Carol").assertExists()
    }

    @Test fun filtersShowGroupsOrUnreadChats() {
        // The message text leaves Alice one unread chat, hence "Unread (1)" below.
        stub.newUser("Bob").directChat(stub.me, "unread one")
        // Carol creates the group with Alice in it, giving "Groups (1)".
        stub.newUser("Carol").post("chats/group", mapOf("title" to "Trip", "memberIds" to listOf(stub.me.id)))
        compose.showHome(stub)
        compose.waitForText("Trip")

        compose.clickIcon("Filter Chats")
        // Filter labels carry their counts, so these taps also check how many chats each filter
        // holds.
        compose.clickText("Groups (1)")
        compose.waitForText("Bob", gone = true)
        compose.onNodeWithText("Trip").assertExists()
        compose.clickIcon("Filter Chats")
        compose.clickText("Unread (1)")
        compose.waitForText("Trip", gone = true)
        compose.onNodeWithText("Bob").assertExists()
    }

    @Test fun tappingAChatOpensIt() {
        val bob = stub.newUser("Bob")
        val chatId = bob.directChat(stub.me)
        val opened = compose.showHome(stub)
        compose.waitForText("Bob")

        compose.clickText("Bob")
        // The entry carries the chat id, the other member's name and that member's id.
        assertEquals(listOf("chat:$chatId:Bob:${bob.id}"), opened)
    }

    @Test fun pinAndUnpinAChat() {
        val chatId = stub.newUser("Bob").directChat(stub.me)
        compose.showHome(stub)
        compose.waitForText("Bob")

        compose.chatMenu("Bob", "Pin chat")
        // The pin icon appears first, and then the server flag is checked directly.
        compose.waitForIcon("Pinned")
        assertEquals(true, stub.me.chat(chatId).get("is_pinned").asBoolean)
        compose.chatMenu("Bob", "Unpin chat")
        // Polled, because the unpin write finishes asynchronously.
        compose.await { !stub.me.chat(chatId).get("is_pinned").asBoolean }
    }

    @Test fun muteAndUnmuteAChat() {
        val chatId = stub.newUser("Bob").directChat(stub.me)
        compose.showHome(stub)
        compose.waitForText("Bob")

        compose.chatMenu("Bob", "Mute notifications")
        compose.waitForIcon("Muted")
        assertEquals(true, stub.me.chat(chatId).get("is_muted").asBoolean)
        compose.chatMenu("Bob", "Unmute notifications")
        compose.await { !stub.me.chat(chatId).get("is_muted").asBoolean }
    }

    @Test fun deleteAChat() {
        val chatId = stub.newUser("Bob").directChat(stub.me)
        compose.showHome(stub)
        compose.waitForText("Bob")

        compose.chatMenu("Bob", "Delete chat")
        compose.waitForText("Bob", gone = true)
        // Deletion has to remove the chat from Alice's server list, not just from the screen.
        assertFalse(chatId in stub.me.chatIds())
    }

    @Test fun leaveAGroup() {
        val carol = stub.newUser("Carol")
        // Carol stays in the group, so she can still read it after Alice leaves.
        val groupId = carol.post("chats/group", mapOf("title" to "Trip", "memberIds" to listOf(stub.me.id, stub.newUser("Bob").id)))
            .getAsJsonObject("conversation").get("id").asString
        compose.showHome(stub)
        compose.waitForText("Trip")

        compose.chatMenu("Trip", "Exit group")
        compose.waitForText("Trip", gone = true)
        assertFalse(groupId in stub.me.chatIds())
        // Read as Carol, so this checks the server's member list rather than Alice's view.
        assertFalse(carol.get("chats/$groupId").getAsJsonObject("conversation").getAsJsonArray("members")
            .any { it.asJsonObject.get("id").asString == stub.me.id })
    }

    @Test fun removeAFriendFromTheirChat() {
        val bob = stub.newUser("Bob").also { it.befriend(stub.me) }
        bob.directChat(stub.me)
        compose.showHome(stub)
        compose.waitForText("Bob")

        compose.chatMenu("Bob", "Remove friend")
        // Removing the friend leaves no friends for Alice once the server has handled it.
        compose.await { stub.me.friendIds().isEmpty() }
    }

    @Test fun openingAStoryFromTheRowRecordsTheView() {
        val bob = stub.newUser("Bob").also { it.befriend(stub.me) }
        bob.post("stories", mapOf("mediaType" to "TEXT", "caption" to "Sunny day"))
        // Bob's own feed gives the story id: first entry, first story.
        val storyId = bob.get("stories/feed").getAsJsonArray("feed")[0].asJsonObject
            .getAsJsonArray("stories")[0].asJsonObject.get("id").asString
        compose.showHome(stub)
        compose.waitForText("Bob")

        // Alice has no chat with Bob, so this "Bob" is his entry in the story row.
        compose.clickText("Bob")
        compose.waitForText("Sunny day")
        // A viewer count of one is Alice's view being recorded on the server.
        compose.await { bob.get("stories/$storyId/viewers").get("viewerCount").asInt == 1 }
    }
}
