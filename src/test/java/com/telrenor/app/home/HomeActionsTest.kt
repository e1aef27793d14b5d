package com.telrenor.app.home

import android.Manifest
import androidx.compose.ui.test.assertCountEquals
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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Home's buttons, menus and dialogs: new chat, contacts picker, calls, friend requests, tools, more menu. */
@RunWith(AndroidJUnit4::class)
class HomeActionsTest {
    @get:Rule(order = 0) val stub = StubServerRule(signedInAs = "Alice")
    @get:Rule(order = 1) val compose = createComposeRule()

    @Test fun floatingButtonOpensTheContactsPickerFromChatsAndCalls() {
        compose.showHome(stub)
        compose.onNodeWithContentDescription("New Chat").performClick()
        compose.onNodeWithText("New chat").performClick()
        compose.waitForText("Contacts")
        compose.onNodeWithContentDescription("Close").performClick()
        compose.onNodeWithText("Calls").performClick()
        compose.onNodeWithContentDescription("Call").performClick()
        compose.waitForText("Contacts")
    }

    @Test fun contactsPickerStartsAChatAndCalls() {
        shadowOf(stub.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        val bob = stub.newUser("Bob").also { it.befriend(stub.me) }
        val opened = compose.showHome(stub)
        fun openPicker(action: String) {
            compose.onNodeWithContentDescription("More options").performClick()
            compose.onNodeWithText("Contacts").performClick()
            compose.waitForIcon(action)
            compose.onNodeWithContentDescription(action).performClick()
        }

        openPicker("Message")
        compose.waitUntil(10_000) { opened.isNotEmpty() }
        val chatId = stub.me.chatIds().single()
        openPicker("Voice Call")
        openPicker("Video Call")
        assertEquals(listOf("chat:$chatId:Bob:${bob.id}", "call:${bob.id}:false", "call:${bob.id}:true"), opened)
    }

    @Test fun callHistoryFiltersMissedAndCallsAgain() {
        val bob = stub.newUser("Bob")
        stub.server.addCallLog(bob.id, stub.me.id, "VOICE", "MISSED")
        stub.server.addCallLog(stub.me.id, stub.newUser("Carol").id, "VIDEO", "COMPLETED", 60)
        val opened = compose.showHome(stub)
        compose.onNodeWithText("Calls").performClick()
        compose.waitForText("Carol")

        compose.onNodeWithText("Missed").performClick()
        compose.waitForText("Carol", gone = true)
        compose.onNodeWithContentDescription("Voice Call").performClick()
        compose.onNodeWithContentDescription("Video Call").performClick()
        assertEquals(listOf("call:${bob.id}:false", "call:${bob.id}:true"), opened)
    }

    @Test fun acceptAReceivedFriendRequest() {
        val bob = stub.newUser("Bob")
        bob.post("contacts/requests", mapOf("targetUserId" to stub.me.id))
        compose.showHome(stub)
        compose.onNodeWithContentDescription("Requests").performClick()
        compose.waitForText("Received (1)")

        compose.onNodeWithText("Accept").performClick()
        compose.waitForText("Friends (1)")
        assertEquals(listOf(bob.id), stub.me.friendIds())
    }

    @Test fun rejectAReceivedFriendRequest() {
        stub.newUser("Bob").post("contacts/requests", mapOf("targetUserId" to stub.me.id))
        compose.showHome(stub)
        compose.onNodeWithContentDescription("Requests").performClick()
        compose.waitForText("Received (1)")

        compose.onNodeWithText("Reject").performClick()
        compose.waitForText("Received (0)")
        assertTrue(stub.me.get("contacts/requests").getAsJsonArray("received").isEmpty)
        assertTrue(stub.me.friendIds().isEmpty())
    }

    @Test fun cancelASentFriendRequest() {
        val dave = stub.newUser("Dave")
        stub.me.post("contacts/requests", mapOf("targetUserId" to dave.id))
        compose.showHome(stub)
        compose.onNodeWithContentDescription("Requests").performClick()
        compose.waitForText("Sent (1)")

        compose.onNodeWithText("Sent (1)").performClick()
        compose.onNodeWithText("Cancel").performClick()
        compose.waitForText("Sent (0)")
        assertTrue(dave.get("contacts/requests").getAsJsonArray("received").isEmpty)
    }

    @Test fun friendsTabOpensAChatAndCallsAFriend() {
        val bob = stub.newUser("Bob").also { it.befriend(stub.me) }
        val opened = compose.showHome(stub)
        compose.onNodeWithContentDescription("Requests").performClick()
        compose.waitForText("Friends (1)")

        compose.onNodeWithText("Friends (1)").performClick()
        compose.onNodeWithContentDescription("Voice Call").performClick()
        compose.onNodeWithContentDescription("Message").performClick()
        compose.waitUntil(10_000) { opened.size == 2 }
        assertEquals(listOf("call:${bob.id}:false", "chat:${stub.me.chatIds().single()}:Bob:${bob.id}"), opened)
    }

    @Test fun toolsCardsOpenProfileSettingsRequestsAndContacts() {
        val opened = compose.showHome(stub)
        compose.onNodeWithText("Tools").performClick()
        compose.onNodeWithText("@alice").performClick()
        compose.onNodeWithText("Privacy & Security").performClick()
        assertEquals(listOf("profile", "settings"), opened)

        compose.onNodeWithText("Friend Requests").performClick()
        compose.onAllNodesWithText("Friend Requests").assertCountEquals(2) // card and dialog title
        compose.onNodeWithContentDescription("Close").performClick()
        compose.onNodeWithText("Contacts & Discover").performClick()
        compose.waitForText("Contacts")
    }

    @Test fun storageManagerClearsTheMediaCache() {
        val cacheDir = File(stub.app.cacheDir, "video_cache").apply { mkdirs() }
        File(cacheDir, "chunk.bin").writeBytes(ByteArray(1024))
        compose.showHome(stub)
        compose.onNodeWithText("Tools").performClick()
        compose.onNodeWithText("Storage & Media Cache").performClick()

        compose.onNodeWithText("Clear Cache").performClick()
        compose.onNodeWithText("Cleared Successfully!").assertExists()
        assertFalse(cacheDir.exists())
        assertEquals("Media cache cleared successfully!", ShadowToast.getTextOfLatestToast())
    }

    @Test fun moreMenuOpensNewGroupSettingsAndTheMusicApp() {
        val opened = compose.showHome(stub)
        for (item in listOf("New group", "Settings")) {
            compose.onNodeWithContentDescription("More options").performClick()
            compose.onNodeWithText(item).performClick()
        }
        assertEquals(listOf("group", "settings"), opened)

        compose.onNodeWithContentDescription("More options").performClick()
        compose.onNodeWithText("Vrixa Music").performClick()
        assertEquals("Downloading VRIXA Music... Check notifications", ShadowToast.getTextOfLatestToast())
    }
}
