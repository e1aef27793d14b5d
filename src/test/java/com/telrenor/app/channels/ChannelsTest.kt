/*
 * Drives the app's channel screens end to end under Robolectric, with Alice as the signed-in user
 * and Bob as a second stub-server user. Bob's REST calls set up channels and posts, and they read
 * back membership and post state. Each test seeds data through Bob or the app's own ApiService. It
 * then opens home's Channels tab through openChannels and acts on the UI. Finally it uses
 * waitOnMain to wait until both the server, read as Bob, and the semantics tree show the result.
 */
package com.telrenor.app.channels

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonObject
import com.telrenor.app.MainActivity
import com.telrenor.app.data.models.CreateChannelRequest
import com.telrenor.app.testing.StubServerRule
import com.telrenor.app.testing.waitOnMain
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The channel jobs, from home's Channels tab and the channel screen, against the stub server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1400dp")
class ChannelsTest {
    /**
     * Order 0 makes this the outer rule, so its setup finishes before the compose rule launches
     * MainActivity, and its teardown runs after the activity's.
     */
    @get:Rule(order = 0) val stub = StubServerRule(signedInAs = "Alice")
    /**
     * Passes Dispatchers.Main as the composition's effect context, the overload that needs the
     * experimental opt-in.
     */
    @OptIn(ExperimentalTestApi::class) @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>(Dispatchers.Main)
    private val app get() = stub.app
    /**
     * Lazy so that newUser runs inside a test, after the rules have started, not while the test
     * instance is being built.
     */
    private val bob by lazy { stub.newUser("Bob") }

    /**
     * Has Bob create the Daily News channel (username dailynews) and publish each given text as a
     * TEXT post, in order, then returns the new channel id. With no arguments the channel has no
     * posts. Bob owns it, so once Alice joins it has two members.
     */
    private fun bobsChannel(vararg posts: String): String {
        val id = bob.call("POST", "channels", mapOf("name" to "Daily News", "username" to "dailynews", "description" to "News every day"))
            .getAsJsonObject("channel").get("id").asString
        posts.forEach { bob.call("POST", "channels/$id/posts", mapOf("content" to it, "mediaUrls" to emptyList<String>(), "contentType" to "TEXT")) }
        return id
    }

    /**
     * Subscribes Alice through the app's ApiService without touching the UI; runBlocking holds the
     * test until the suspend call returns.
     */
    private fun aliceJoins(id: String) = runBlocking { app.apiClient.apiService.subscribeChannel(id) }

    /**
     * Reads the member list as Bob sees it, so membership checks come from the server, not the
     * screen.
     */
    private fun members(id: String) = bob.get("channels/$id/members").getAsJsonArray("members").map { it.asJsonObject }

    /**
     * Alice's member row, matched on the lowercase username alice, or null when she is not a
     * member; tests poll it after join, mute and leave actions.
     */
    private fun alice(id: String): JsonObject? = members(id).firstOrNull { it.get("username").asString == "alice" }

    /**
     * Waits until any node's text contains the string; substring matching lets a fragment match
     * inside a longer label.
     */
    private fun waitFor(text: String) =
        compose.waitOnMain { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * The reverse of waitFor: waits until no node's text contains the string, as when a deleted
     * post must disappear.
     */
    private fun waitGone(text: String) =
        compose.waitOnMain { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isEmpty() }

    /** Opens home's Channels tab and, if given, the channel named there. */
    private fun openChannels(channelName: String? = null) {
        waitFor("Channels")
        // Takes the first match because onNodeWithText would fail if several nodes carry the
        // label.
        compose.onAllNodes(hasText("Channels"))[0].performClick()
        if (channelName != null) {
            waitFor(channelName)
            compose.onAllNodes(hasText(channelName))[0].performClick()
            // The channel screen counts as open once its Channel Info button is present.
            compose.waitOnMain { compose.onAllNodes(hasContentDescription("Channel Info")).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    /**
     * The search is typed in lowercase, and Daily News must still be the only channel with a Join
     * button. The join is checked on the server first, then in the UI.
     */
    @Test fun exploreSearchFindsChannelAndJoinSubscribes() {
        val id = bobsChannel()
        openChannels().run {
            waitFor("Daily News")
            compose.onNodeWithText("Search channels...").performTextInput("daily")
            compose.onNodeWithText("Join").performClick()
            compose.waitOnMain { alice(id) != null }
            // My Channels now lists it above its explore row.
            compose.waitOnMain { compose.onAllNodes(hasText("Daily News")).fetchSemanticsNodes().size == 2 }
        }
    }

    /**
     * With Alice joined, the header should read 2 subscribers: Bob and Alice. Bob then posts and
     * deletes only on the server, so the text appearing and then vanishing shows that the open
     * screen follows live changes.
     */
    @Test fun openedChannelShowsHeaderPostsAndLiveChanges() {
        val id = bobsChannel("First broadcast")
        aliceJoins(id)
        openChannels("Daily News").run {
            waitFor("First broadcast")
            compose.onNodeWithText("2 subscribers").assertExists()
            val post = bob.call("POST", "channels/$id/posts", mapOf("content" to "Breaking news", "mediaUrls" to emptyList<String>(), "contentType" to "TEXT"))
            waitFor("Breaking news")
            // The delete path uses the id taken from the create response's post object.
            bob.call("DELETE", "channels/$id/posts/${post.getAsJsonObject("post").get("id").asString}", null)
            waitGone("Breaking news")
        }
    }

    /**
     * Alice is not a member here, so the screen offers JOIN CHANNEL. After the join, the same
     * place offers muting, which must set her notificationsEnabled to false on the server before
     * UNMUTE appears.
     */
    @Test fun joinFromTheScreenThenMuteNotifications() {
        val id = bobsChannel("Hello")
        openChannels("Daily News").run {
            waitFor("JOIN CHANNEL")
            compose.onNodeWithText("JOIN CHANNEL").performClick()
            compose.waitOnMain { alice(id) != null }
            waitFor("MUTE NOTIFICATIONS").also { compose.onNodeWithText("MUTE NOTIFICATIONS").performClick() }
            // alice(id) is non-null here because the join was confirmed by the wait above.
            compose.waitOnMain { alice(id)!!.get("notificationsEnabled").asBoolean.not() }
            waitFor("UNMUTE NOTIFICATIONS")
        }
    }

    /**
     * Alice creates the channel herself, so she is its owner and gets the broadcast composer and
     * the post menu.
     */
    @Test fun ownerPublishesPinsAndDeletesAPost() {
        val id = runBlocking { app.apiClient.apiService.createChannel(CreateChannelRequest("Alice Updates")).body()!!.channel!!.id }
        // A lambda, so every call re-reads the posts from the server as Bob.
        val posts = { bob.get("channels/$id/posts").getAsJsonArray("posts").map { it.asJsonObject } }
        openChannels("Alice Updates").run {
            // The empty-channel welcome text; the test expects it again after the only post is
            // deleted.
            waitFor("Welcome to Alice Updates!")
            compose.onNodeWithText("Broadcast a message...").performTextInput("Hello subscribers")
            compose.onNodeWithContentDescription("Send").performClick()
            waitFor("Hello subscribers")
            // singleOrNull also fails the wait if a second post was stored.
            compose.waitOnMain { posts().singleOrNull()?.get("content")?.asString == "Hello subscribers" }

            compose.onNodeWithContentDescription("More").performClick()
            compose.onNodeWithText("Pin Broadcast").performClick()
            waitFor("PINNED BROADCAST")
            // Read once, without polling, after the PINNED BROADCAST label has appeared.
            assertTrue(posts().single().get("isPinned").asBoolean)

            compose.onNodeWithContentDescription("More").performClick()
            compose.onNodeWithText("Delete Broadcast").performClick()
            compose.waitOnMain { posts().isEmpty() }
            waitFor("Welcome to Alice Updates!")
        }
    }

    /**
     * Bob reacts first, so the heart starts at 1. Alice's tap raises it to 2, and a second tap
     * brings it back to 1. An emoji picked from the quick picker then starts at 1.
     */
    @Test fun reactionChipTogglesAndQuickPickerAdds() {
        val id = bobsChannel("React to me")
        aliceJoins(id)
        // Index 0 is the only post in this channel.
        val postId = bob.get("channels/$id/posts").getAsJsonArray("posts")[0].asJsonObject.get("id").asString
        bob.call("POST", "channels/$id/posts/$postId/reactions", mapOf("reaction" to "❤️"))
        val count = { emoji: String ->
            bob.get("channels/$id/posts").getAsJsonArray("posts")[0].asJsonObject.getAsJsonArray("reactions")
                .map { it.asJsonObject }.firstOrNull { it.get("reaction").asString == emoji }?.get("count")?.asInt ?: 0
        }
        openChannels("Daily News").run {
            waitFor("❤️")
            compose.onNodeWithText("❤️").performClick()
            compose.waitOnMain { count("❤️") == 2 }
            // The chip must carry both the emoji and the new count 2.
            compose.waitOnMain { compose.onAllNodes(hasText("❤️") and hasText("2")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("❤️").performClick()
            compose.waitOnMain { count("❤️") == 1 }

            // The round button after the chips opens the quick picker.
            compose.onNode(hasClickAction() and hasAnySibling(hasText("❤️")) and !hasText("❤️") and !hasContentDescription("More")).performClick()
            waitFor("🚀")
            compose.onNodeWithText("🚀").performClick()
            compose.waitOnMain { count("🚀") == 1 }
        }
    }

    /**
     * The info dialog lists Bob as OWNER and Alice as MEMBER. Leaving from the Overview tab must
     * remove Alice on the server and bring back JOIN CHANNEL.
     */
    @Test fun infoDialogShowsOverviewAndMembersThenLeaves() {
        val id = bobsChannel("Hi")
        aliceJoins(id)
        openChannels("Daily News").run {
            compose.onNodeWithContentDescription("Channel Info").performClick()
            waitFor("Channel Info")
            waitFor("@dailynews")
            compose.onNodeWithText("2 subscribers • public").assertExists()
            compose.onNodeWithText("News every day").assertExists()

            compose.onNodeWithText("Members (2)").performClick()
            waitFor("@bob")
            compose.onNodeWithText("OWNER").assertExists()
            compose.onNodeWithText("MEMBER").assertExists()

            compose.onNodeWithText("Overview").performClick()
            compose.onNodeWithText("Leave Channel").performClick()
            compose.waitOnMain { alice(id) == null }
            waitFor("JOIN CHANNEL")
        }
    }

    @Test fun ownerDeletesTheChannel() {
        // Created by Alice through ApiService, so she owns it and the info dialog offers Delete
        // Channel.
        val id = runBlocking { app.apiClient.apiService.createChannel(CreateChannelRequest("Short Lived")).body()!!.channel!!.id }
        openChannels("Short Lived").run {
            compose.onNodeWithContentDescription("Channel Info").performClick()
            waitFor("Delete Channel")
            compose.onNodeWithText("Delete Channel").performClick()
            // runCatching turns any exception from Bob's request into isFailure, so the wait ends
            // once the server stops serving the channel.
            compose.waitOnMain { runCatching { bob.get("channels/$id") }.isFailure }
            compose.waitOnMain { ShadowToast.showedToast("Channel deleted") }
            compose.waitOnMain { compose.onAllNodes(hasContentDescription("Channel Info")).fetchSemanticsNodes().isEmpty() }
        }
    }

    /**
     * The image post links to a media path on the stub server. Only its menu position and the
     * fullscreen viewer are checked, not any loaded picture.
     */
    @Test fun copyTextFullscreenImageAndSearchNotice() {
        val id = bobsChannel("Copy this line")
        bob.call("POST", "channels/$id/posts", mapOf("mediaUrls" to listOf(stub.server.baseUrl + "media/none.jpg"), "contentType" to "IMAGE"))
        aliceJoins(id)
        openChannels("Daily News").run {
            waitFor("Copy this line")
            // Posts are newest first, so the image post's menu comes first and the text post's second.
            compose.onAllNodes(hasContentDescription("More"))[1].performClick()
            compose.onNodeWithText("Copy Text").performClick()
            val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clipboard is read straight from the system service right after the menu click.
            assertEquals("Copy this line", clipboard.primaryClip!!.getItemAt(0).text.toString())

            compose.onNodeWithContentDescription("Post Image").performClick()
            compose.onNodeWithContentDescription("Media").assertExists()
            compose.onNodeWithContentDescription("Close").performClick()
            // Passes an explicit timeout of 5_000 for the viewer's close.
            compose.waitOnMain(5_000) { compose.onAllNodes(hasContentDescription("Media")).fetchSemanticsNodes().isEmpty() }

            compose.onNodeWithContentDescription("Search").performClick()
            // The Search button is expected to raise this toast, checked as the latest one shown.
            assertEquals("Channel Search coming soon!", ShadowToast.getTextOfLatestToast())
        }
    }
}
