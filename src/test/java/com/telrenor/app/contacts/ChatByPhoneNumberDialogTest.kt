/*
 * Runs the contacts tab's phone-number dialog twice in one test, against the stub server. First it
 * looks up a number that a registered user has set on their profile and starts a chat with that
 * user. Then it looks up a number that no one has and sends an SMS invite. Chat selections are
 * collected in a list, and the invite is read back as the activity Robolectric records as started.
 */
package com.telrenor.app.contacts

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telrenor.app.testing.StubServerRule
import com.telrenor.app.ui.screens.contacts.ContactsTab
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * The contacts tab's "Direct Phone Chat" dialog. Kept apart from ContactsTabTest: a text field in a
 * dialog never gets idle under a screen-size qualifier (robolectric/robolectric#8460).
 */
@RunWith(AndroidJUnit4::class)
class ChatByPhoneNumberDialogTest {
    @get:Rule(order = 0) val stub = StubServerRule(signedInAs = "Alice")
    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<ComponentActivity>(Dispatchers.Main)

    /**
     * Opens the dialog fresh for each lookup and replaces the field's whole text, so the second
     * number does not append to the first.
     */
    private fun lookUp(number: String) {
        compose.onNodeWithText("Direct Phone Chat").performClick()
        compose.onNode(hasText("Mobile number") and hasSetTextAction()).performTextReplacement(number)
        compose.onNodeWithText("Check Number").performClick()
    }

    @Test
    fun findsTheUserToChatWithOrOffersAnInvite() {
        // Bob's profile phone is the number looked up first.
        val bob = stub.newUser("Bob").also { it.call("PUT", "users/profile", mapOf("phone" to "+1 555 0101")) }
        // Collects each user id passed to the chat callback.
        val chats = mutableListOf<String>()
        compose.setContent {
            ContactsTab(stub.app.apiClient, stub.app.sessionManager, stub.app.webSocketManager,
                onDirectChatSelected = { chats += it }, onCallClick = {}, onVideoCallClick = {})
        }
        lookUp("+1 555 0101")
        compose.waitUntil(5000) { compose.onAllNodes(hasText("On Chitter")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Chat").performClick()
        // Choosing Chat passes Bob's id, and only that id.
        assertEquals(listOf(bob.id), chats)

        // No user has this number, so the dialog offers an invite instead.
        lookUp("+1 555 0177")
        compose.waitUntil(5000) { compose.onAllNodes(hasText("Not on Chitter yet")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Invite").performClick()
        // The invite is an smsto URI carrying the number just as it was typed.
        assertEquals("smsto:+1 555 0177", shadowOf(stub.app).nextStartedActivity.data.toString())
    }
}
