/*
 * Runs ContactsTab with the app's real API client, session and socket manager against the stub
 * server, and a fake address book installed before each test. Other users are created as Peers
 * that set up friendships, requests and phone numbers through the server. The tab's callbacks go
 * into two lists, chats and calls, which the tests compare with the expected user ids. UI text is
 * awaited with waitForText. Server-side effects of a click are polled with waitForServer, because
 * they land on the stub server asynchronously.
 */
package com.telrenor.app.contacts

import android.Manifest
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextClearance
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonObject
import com.telrenor.app.realtime.VyomWebSocketManager.ConnectionState
import com.telrenor.app.testing.Peer
import com.telrenor.app.testing.StubServerRule
import com.telrenor.app.ui.screens.contacts.ContactsTab
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The contacts tab as home shows it, with the app's real client and socket against the stub server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h1600dp")
class ContactsTabTest {
    @get:Rule(order = 0) val stub = StubServerRule(signedInAs = "Alice")
    // Effects on the main thread, as in the app (the test default resumes them on OkHttp's threads).
    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<ComponentActivity>(Dispatchers.Main)

    /**
     * Reinstalled in setUp, so every test starts from an empty address book.
     */
    private lateinit var phoneBook: FakeContactsProvider
    private val chats = mutableListOf<String>()
    /**
     * Each entry pairs a user id with true for a video call and false for a voice call.
     */
    private val calls = mutableListOf<Pair<String, Boolean>>()

    @Before
    fun setUp() {
        phoneBook = FakeContactsProvider.install()
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    }

    private fun grant(vararg permissions: String) = shadowOf(stub.app).grantPermissions(*permissions)

    private fun showTab() = compose.setContent {
        ContactsTab(
            apiClient = stub.app.apiClient,
            sessionManager = stub.app.sessionManager,
            webSocketManager = stub.app.webSocketManager,
            onDirectChatSelected = { chats += it },
            onCallClick = { calls += it.userId to false },
            onVideoCallClick = { calls += it.userId to true }
        )
    }

    /**
     * Fails after 5 seconds if no node has the text; with substring set, a partial match is
     * enough.
     */
    private fun waitForText(text: String, substring: Boolean = false) =
        compose.waitUntil(5000) { compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

    /** The action [description] in the row that shows [name]. */
    private fun rowAction(name: String, description: String): SemanticsNodeInteraction =
        compose.onNode(hasContentDescription(description) and hasAnyAncestor(hasText(name)))

    /**
     * Checks the condition first and fails once 5 seconds have passed. Between attempts it lets
     * Compose go idle and sleeps 50 ms, so pending UI work and server replies can go on.
     */
    private fun waitForServer(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check()) {
            check(System.currentTimeMillis() < end) { "server state did not change" }
            compose.waitForIdle(); Thread.sleep(50)
        }
    }

    /**
     * Sets the profile phone on the server and returns the same peer, so it chains onto newUser.
     */
    private fun Peer.withPhone(phone: String) = apply { call("PUT", "users/profile", mapOf("phone" to phone)) }
    /**
     * Reads the array under the key from a GET on the path as JSON objects.
     */
    private fun Peer.list(path: String, key: String) = get(path).getAsJsonArray(key).map { it.asJsonObject }
    private fun JsonObject.str(key: String) = get(key).asString

    @Test
    fun loadsFriendsRequestsAndPeopleToDiscover() {
        // Bob is a friend, Carol has sent a request and Dave is neither, covering the three
        // sections.
        val bob = stub.newUser("Bob"); bob.befriend(stub.me)
        val carol = stub.newUser("Carol"); carol.post("contacts/requests", mapOf("targetUserId" to stub.me.id))
        stub.newUser("Dave")
        showTab()
        waitForText("Friends (1)")
        compose.onNodeWithText("Bob").assertExists()
        waitForText("1") // received-requests badge
        // Dave is a user Alice is not linked to, so he is expected among people to discover.
        waitForText("Dave")
    }

    @Test
    fun phoneContactsAreSyncedIntoOnChitterAndInvite() {
        val bob = stub.newUser("Bob").withPhone("+1 555 0101")
        // Stored without spaces while Bob's profile has them, yet the tab is expected to match the
        // two numbers.
        phoneBook.addPhoneContact("Bobby Mobile", "+15550101")
        // No user has Zed's number, which makes the invite count 1.
        phoneBook.addPhoneContact("Zed", "+1 555 0199")
        showTab()
        waitForText("Phone Contacts on Chitter (1)")
        compose.onNodeWithText("Bobby Mobile").assertExists()
        compose.onNodeWithText("Invite to Chitter (1)").assertExists()
        compose.onNodeWithText("Zed").assertExists()
        // The sync also linked Bob into the address book under the Chitter account.
        val rows = phoneBook.data.filter { it["mimetype"] == ChitterContactsSyncManager.MIME_CHAT }
        // Only Bob, the one matched contact, gets a chat row.
        assertEquals(listOf(bob.id), rows.map { it["data1"] })
    }

    @Test
    fun searchFindsUsersByNameAndStartsAChat() {
        val dave = stub.newUser("Dave")
        showTab()
        // A lowercase partial name is enough to find Dave, shown by his handle.
        compose.onNode(hasSetTextAction()).performTextInput("dav")
        waitForText("@dave")
        rowAction("Dave", "Message").performClick()
        assertEquals(listOf(dave.id), chats)
    }

    @Test
    fun friendRowMessagesAndCalls() {
        val bob = stub.newUser("Bob"); bob.befriend(stub.me)
        showTab()
        waitForText("Bob")
        rowAction("Bob", "Message").performClick()
        rowAction("Bob", "Voice Call").performClick()
        rowAction("Bob", "Video Call").performClick()
        assertEquals(listOf(bob.id), chats)
        // Voice then video, in click order: false first, then true.
        assertEquals(listOf(bob.id to false, bob.id to true), calls)
    }

    @Test
    fun friendRowRemovesTheFriend() {
        val bob = stub.newUser("Bob"); bob.befriend(stub.me)
        showTab()
        waitForText("Bob")
        rowAction("Bob", "More Options").performClick()
        compose.onNodeWithText("Remove Friend").performClick()
        // Bob's contact list must empty on the server before the UI check below.
        waitForServer { bob.list("contacts", "contacts").isEmpty() }
        compose.waitUntil(5000) { compose.onAllNodes(hasText("Friends (1)")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun phoneContactOnChitterMessagesAndVoiceCalls() {
        val carol = stub.newUser("Carol").withPhone("+44 20 7946 0000")
        // A UK number with spaces on the profile and none in the address book.
        phoneBook.addPhoneContact("Caro", "+442079460000")
        showTab()
        waitForText("Caro")
        rowAction("Caro", "Message").performClick()
        rowAction("Caro", "Voice Call").performClick()
        assertEquals(listOf(carol.id), chats)
        // The phone-contact row is expected to offer a voice call, and only that one call is
        // recorded.
        assertEquals(listOf(carol.id to false), calls)
    }

    @Test
    fun userRowSendsThenCancelsAFriendRequest() {
        val dave = stub.newUser("Dave")
        showTab()
        compose.onNode(hasSetTextAction()).performTextInput("dave")
        waitForText("Add Friend")
        compose.onNodeWithText("Add Friend").performClick()
        // Dave's received requests must include one from Alice before the row is expected to show
        // as sent.
        waitForServer { dave.list("contacts/requests", "received").any { it.str("user_id") == stub.me.id } }
        waitForText("⏳ Sent")
        compose.onNodeWithText("Cancel").performClick()
        // Cancelling removes the request from Dave's received list.
        waitForServer { dave.list("contacts/requests", "received").isEmpty() }
        waitForText("Add Friend")
    }

    @Test
    fun userRowAcceptsOrRejectsAReceivedRequest() {
        // Both users send Alice a request, one to accept and one to reject.
        val erin = stub.newUser("Erin"); erin.post("contacts/requests", mapOf("targetUserId" to stub.me.id))
        val frank = stub.newUser("Frank"); frank.post("contacts/requests", mapOf("targetUserId" to stub.me.id))
        showTab()
        compose.onNode(hasSetTextAction()).performTextInput("erin")
        waitForText("Accept")
        compose.onNodeWithText("Accept").performClick()
        waitForServer { erin.list("contacts", "contacts").any { it.str("user_id") == stub.me.id } }
        // The field is cleared first, since text input appends to what is already there.
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput("frank")
        waitForText("@frank")
        compose.onNodeWithText("Reject").performClick()
        waitForServer { frank.list("contacts/requests", "sent").isEmpty() }
        // Rejecting leaves Frank with no pending request and no friendship.
        assertTrue(frank.list("contacts", "contacts").isEmpty())
    }

    @Test
    fun unregisteredPhoneContactIsInvitedBySms() {
        // Only an unregistered contact exists, so the one Invite button belongs to Zed.
        phoneBook.addPhoneContact("Zed", "+1 555 0199")
        showTab()
        waitForText("Invite")
        compose.onNodeWithText("Invite").performClick()
        val sms = shadowOf(stub.app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        assertEquals("smsto:+1 555 0199", sms.data.toString())
        // The SMS body must contain the invitation text; its wording beyond that is not checked.
        assertTrue(sms.getStringExtra("sms_body")!!.contains("join me on Chitter"))
    }

    @Test
    fun friendRequestsDialogAcceptsReceivedAndCancelsSent() {
        val carol = stub.newUser("Carol"); carol.post("contacts/requests", mapOf("targetUserId" to stub.me.id))
        // Alice has sent a request to Dave, so the dialog has one entry under each tab.
        val dave = stub.newUser("Dave"); stub.me.post("contacts/requests", mapOf("targetUserId" to dave.id))
        showTab()
        waitForText("1")
        compose.onNodeWithText("Friend Requests").performClick()
        compose.onNodeWithText("Received (1)").assertExists()
        // onNode fails when several nodes match, so the button is sought only inside the dialog.
        compose.onNode(hasText("Accept") and hasAnyAncestor(isDialog())).performClick()
        waitForServer { carol.list("contacts", "contacts").any { it.str("user_id") == stub.me.id } }
        compose.onNodeWithText("Sent (1)").performClick()
        waitForText("Dave")
        compose.onNode(hasText("Cancel") and hasAnyAncestor(isDialog())).performClick()
        waitForServer { dave.list("contacts/requests", "received").isEmpty() }
        // The sent count falls from 1 to 0 after Dave's request is cancelled on the server.
        waitForText("Sent (0)")
    }

    @Test
    fun friendRequestEventsReloadTheTab() {
        val bob = stub.newUser("Bob")
        // The socket is connected here, because the tab itself is not what connects it in this
        // test.
        stub.app.webSocketManager.connect()
        showTab()
        waitForText("Friend Requests")
        // Bob's request is only sent once the socket is connected, so the event reaches the tab.
        compose.waitUntil(5000) { stub.app.webSocketManager.connectionState.value == ConnectionState.CONNECTED }
        bob.post("contacts/requests", mapOf("targetUserId" to stub.me.id))
        waitForText("1") // received-requests badge, after FRIEND_REQUEST_RECEIVED
    }

    @Test
    fun callsWaitForTheMicrophonePermission() {
        val bob = stub.newUser("Bob"); bob.befriend(stub.me)
        // Overrides the grant from setUp for the microphone only.
        shadowOf(stub.app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        showTab()
        waitForText("Bob")
        rowAction("Bob", "Voice Call").performClick()
        // The click without the microphone permission records no call.
        assertTrue(calls.isEmpty())
        val asked = shadowOf(compose.activity).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.RECORD_AUDIO))
        grant(Manifest.permission.RECORD_AUDIO)
        rowAction("Bob", "Voice Call").performClick()
        // After the grant, a second click records exactly one voice call, so the denied click left
        // no queued call behind.
        assertEquals(listOf(bob.id to false), calls)
    }
}
