/*
 * Drives CreateGroupScreen against the stub server signed in as Alice. Two friends are seeded, the
 * test waits for them to load, names the group, picks both and presses Create. The onGroupCreated
 * callback records the new chat id, which links the UI step to the server checks. Those checks
 * read the group as Carol and the chat list as Bob, so they show what the other members see.
 */
package com.telrenor.app.group

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telrenor.app.testing.StubServerRule
import com.telrenor.app.testing.waitOnMain
import com.telrenor.app.ui.screens.group.CreateGroupScreen
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Creating a group from the app's contacts, against the stub server. */
@RunWith(AndroidJUnit4::class)
class CreateGroupTest {
    /**
     * Order 0 makes the stub server and signed-in app exist before the compose rule starts.
     */
    @get:Rule(order = 0) val stub = StubServerRule(signedInAs = "Alice")
    /**
     * Compose effects run on Dispatchers.Main, the same dispatcher waitOnMain waits on.
     */
    @OptIn(ExperimentalTestApi::class) @get:Rule(order = 1) val compose = createComposeRule(Dispatchers.Main)

    @Test fun groupIsCreatedWithThePickedMembersAndItsChatOpens() {
        val app = stub.app
        val bob = stub.newUser("Bob").also { stub.me.befriend(it) }
        val carol = stub.newUser("Carol").also { stub.me.befriend(it) }
        var openedChat: String? = null
        compose.setContent { CreateGroupScreen(app.apiClient, onBackClick = {}, onGroupCreated = { openedChat = it }) }

        // Carol was seeded last, so her row appearing means the friend list has loaded.
        compose.waitOnMain { compose.onAllNodes(hasText("@carol")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Group Name").performTextInput("Weekend Trip")
        compose.onNodeWithText("@bob").performClick()
        compose.onNodeWithText("@carol").performClick()
        // The counter confirms that both taps selected a member.
        compose.onNodeWithText("Add Participants (2 selected)").assertExists()
        compose.onNodeWithText("Create").performClick()
        compose.waitOnMain { openedChat != null }

        // Read as Carol, so a picked member can see the new group.
        val group = carol.get("chats/$openedChat").getAsJsonObject("conversation")
        assertEquals("Weekend Trip", group.get("title").asString)
        // Three is Alice plus the two picked friends.
        assertEquals(3, group.getAsJsonArray("members").size())
        // Bob had no chats before, so his first conversation must be the new group.
        assertEquals(openedChat, bob.get("chats").getAsJsonArray("conversations")[0].asJsonObject.get("id").asString)
    }
}
