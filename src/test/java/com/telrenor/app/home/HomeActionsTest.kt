/*
 * Exercises Home's buttons, menus and dialogs against the stub server signed in as Alice, on a
 * screen size fixed by the Config qualifier. Each test seeds users, friendships, friend requests
 * or call logs through the stub before showHome. Clicks are made by visible text or content
 * description. Results are checked in the list that showHome returns or in server state read back
 * through the users' own requests. That list records each navigation as a string such as
 * "chat:<chatId>:<name>:<userId>" or "call:<userId>:<video flag>". Waits poll until text appears
 * or goes, because loads and actions complete asynchronously.
 */
package com.telrenor.app.home

import android.Manifest
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telrenor.app.testing.StubServerRule
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import kotlinx.coroutines.Dispatchers
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Home's buttons, menus and dialogs: new chat, contacts picker, calls, friend requests, tools, more menu. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeActionsTest {
    /**
     * Order 0 builds the stub server and signed-in app before the compose rule starts.
     */
    @get:Rule(order = 0) val stub = StubServerRule(signedInAs = "Alice")
    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1) val compose = createComposeRule(Dispatchers.Main)

    /**
     * The floating button is labelled "New Chat" on Chats and "Call" on Calls, and both lead to
     * the same picker.
     */
    @Test fun floatingButtonOpensTheContactsPickerFromChatsAndCalls() {
        compose.showHome(stub)
        compose.clickIcon("New Chat")
        compose.clickText("New chat")
        compose.waitForText("Contacts")
        compose.clickIcon("Close")
        compose.clickText("Calls")
        compose.clickIcon("Call")
        compose.waitForText("Contacts")
    }

    @Test fun contactsPickerStartsAChatAndCalls() {
        // Audio and camera are granted up front, before the picker's voice and video actions are
        // tried.
        shadowOf(stub.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        val bob = stub.newUser("Bob").also { it.befriend(stub.me) }
        val opened = compose.showHome(stub)
        fun openPicker(action: String) {
            compose.clickIcon("More options")
            compose.clickText("Contacts")
            compose.waitForIcon(action)
            compose.clickIcon(action)
        }

        openPicker("Message")
        // Message creates the chat on the server, so the test waits for the navigation before
        // reading Alice's chat ids.
        compose.await { opened.isNotEmpty() }
        // single() holds because Message created Alice's only chat.
        val chatId = stub.me.chatIds().single()
        openPicker("Voice Call")
        openPicker("Video Call")
        // In call entries false means voice and true means video.
        assertEquals(listOf("chat:$chatId:Bob:${bob.id}", "call:${bob.id}:false", "call:${bob.id}:true"), opened)
    }

    @Test fun callHistoryFiltersMissedAndCallsAgain() {
        val bob = stub.newUser("Bob")
        // Three calls are seeded: Bob's missed voice call, a completed video call with Carol and a
        // missed voice call with Dave.
        stub.server.addCallLog(bob.id, stub.me.id, "VOICE", "MISSED")
        stub.server.addCallLog(stub.me.id, stub.newUser("Carol").id, "VIDEO", "COMPLETED", 60)
        stub.server.addCallLog(stub.me.id, stub.newUser("Dave").id, "VOICE", "MISSED")
        val opened = compose.showHome(stub)
        compose.clickText("Calls")
        compose.waitForText("Carol")

        compose.clickText("Missed")
        // Under Missed only Bob's entry is expected; Carol's and Dave's entries both disappear.
        compose.waitForText("Carol", gone = true)
        compose.waitForText("Dave", gone = true)
        // The buttons on the remaining row call Bob, first by voice and then by video.
        compose.clickIcon("Voice Call")
        compose.clickIcon("Video Call")
        assertEquals(listOf("call:${bob.id}:false", "call:${bob.id}:true"), opened)
    }

    @Test fun acceptAReceivedFriendRequest() {
        val bob = stub.newUser("Bob")
        // Bob sends the request, so Alice sees it under Received.
        bob.post("contacts/requests", mapOf("targetUserId" to stub.me.id))
        compose.showHome(stub)
        compose.clickIcon("Requests")
        compose.waitForText("Received (1)")

        compose.clickText("Accept")
        compose.waitForText("Friends (1)")
        // Accepting must create the friendship on the server, not just update the dialog.
        assertEquals(listOf(bob.id), stub.me.friendIds())
    }

    @Test fun rejectAReceivedFriendRequest() {
        stub.newUser("Bob").post("contacts/requests", mapOf("targetUserId" to stub.me.id))
        compose.showHome(stub)
        compose.clickIcon("Requests")
        compose.waitForText("Received (1)")

        compose.clickText("Reject")
        compose.waitForText("Received (0)")
        // Rejecting clears the request without adding Bob as a friend.
        assertTrue(stub.me.get("contacts/requests").getAsJsonArray("received").isEmpty)
        assertTrue(stub.me.friendIds().isEmpty())
    }

    @Test fun cancelASentFriendRequest() {
        val dave = stub.newUser("Dave")
        stub.me.post("contacts/requests", mapOf("targetUserId" to dave.id))
        compose.showHome(stub)
        compose.clickIcon("Requests")
        compose.waitForText("Sent (1)")

        // The Sent tab has to be opened before its Cancel button shows.
        compose.clickText("Sent (1)")
        compose.clickText("Cancel")
        compose.waitForText("Sent (0)")
        // Checked from Dave's side: the cancelled request no longer reaches him.
        assertTrue(dave.get("contacts/requests").getAsJsonArray("received").isEmpty)
    }

    @Test fun friendRequestButtonsFailQuietlyWhileOffline() {
        stub.newUser("Bob").post("contacts/requests", mapOf("targetUserId" to stub.me.id))
        stub.me.post("contacts/requests", mapOf("targetUserId" to stub.newUser("Dave").id))
        compose.showHome(stub)
        compose.clickIcon("Requests")
        compose.waitForText("Received (1)")
        // Nothing listens on port 1, so every request fails; the path keeps server.example so the
        // session accepts the URL.
        stub.app.sessionManager.setServerUrl("http://127.0.0.1:1/server.example/")

        compose.clickText("Accept")
        compose.clickText("Reject")
        compose.clickText("Sent (1)")
        compose.clickText("Cancel")
        // Lets the UI settle ten times, 50 ms apart, so the failed calls can finish before the
        // counts are checked.
        repeat(10) { compose.await { true }; Thread.sleep(50) }
        compose.onNodeWithText("Sent (1)").assertExists()
        compose.onNodeWithText("Received (1)").assertExists()
    }

    @Test fun friendsTabOpensAChatAndCallsAFriend() {
        val bob = stub.newUser("Bob").also { it.befriend(stub.me) }
        val opened = compose.showHome(stub)
        compose.clickIcon("Requests")
        compose.waitForText("Friends (1)")

        compose.clickText("Friends (1)")
        compose.clickIcon("Voice Call")
        compose.clickIcon("Message")
        // The call is recorded first and the chat second, since Message goes through the server to
        // create the chat.
        compose.await { opened.size == 2 }
        assertEquals(listOf("call:${bob.id}:false", "chat:${stub.me.chatIds().single()}:Bob:${bob.id}"), opened)
    }

    @Test fun toolsCardsOpenProfileSettingsRequestsAndContacts() {
        val opened = compose.showHome(stub)
        compose.clickText("Tools")
        // The card showing "@alice" opens the profile; "Privacy & Security" opens settings.
        compose.clickText("@alice")
        compose.clickText("Privacy & Security")
        assertEquals(listOf("profile", "settings"), opened)

        compose.clickText("Friend Requests")
        compose.onAllNodesWithText("Friend Requests").assertCountEquals(2) // card and dialog title
        compose.clickIcon("Close")
        compose.clickText("Contacts & Discover")
        compose.waitForText("Contacts")
    }

    @Test fun storageManagerClearsTheMediaCache() {
        // A 1 KB file under video_cache gives the clear action something to delete; the whole
        // directory is expected to be gone.
        val cacheDir = File(stub.app.cacheDir, "video_cache").apply { mkdirs() }
        File(cacheDir, "chunk.bin").writeBytes(ByteArray(1024))
        compose.showHome(stub)
        compose.clickText("Tools")
        compose.clickText("Storage & Media Cache")

        compose.clickText("Clear Cache")
        compose.onNodeWithText("Cleared Successfully!").assertExists()
        assertFalse(cacheDir.exists())
        assertEquals("Media cache cleared successfully!", ShadowToast.getTextOfLatestToast())
    }

    @Test fun moreMenuOpensNewGroupSettingsAndTheMusicApp() {
        val opened = compose.showHome(stub)
        // The menu is opened again for each item, because choosing one closes it.
        for (item in listOf("New group", "Settings")) {
            compose.clickIcon("More options")
            compose.clickText(item)
        }
        assertEquals(listOf("group", "settings"), opened)

        compose.clickIcon("More options")
        compose.clickText("Vrixa Music")
        // The music item is checked only through its toast.
        assertEquals("Downloading VRIXA Music... Check notifications", ShadowToast.getTextOfLatestToast())
    }
}
