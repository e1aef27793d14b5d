package com.telrenor.app.channels

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonObject
import com.telrenor.app.MainActivity
import com.telrenor.app.VyomApplication
import com.telrenor.app.calling.Peer
import com.telrenor.app.calling.startSignedInApp
import com.telrenor.app.data.models.CreateChannelRequest
import com.telrenor.stub.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/** The channel jobs, from home's Channels tab and the channel screen, against the stub server. */
@RunWith(AndroidJUnit4::class)
class ChannelsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var server: StubServer
    private lateinit var app: VyomApplication
    private lateinit var bob: Peer

    private fun start() {
        startSignedInApp("alice").let { (s, a) -> server = s; app = a }
        bob = Peer(server, "bob")
    }

    @After fun stop() = server.shutdown()

    private fun bobsChannel(vararg posts: String): String {
        val id = bob.rest("POST", "channels", mapOf("name" to "Daily News", "username" to "dailynews", "description" to "News every day"))
            .getAsJsonObject("channel").get("id").asString
        posts.forEach { bob.rest("POST", "channels/$id/posts", mapOf("content" to it, "mediaUrls" to emptyList<String>(), "contentType" to "TEXT")) }
        return id
    }

    private fun aliceJoins(id: String) = runBlocking { app.apiClient.apiService.subscribeChannel(id) }

    private fun members(id: String) = bob.rest("GET", "channels/$id/members").getAsJsonArray("members").map { it.asJsonObject }

    private fun alice(id: String): JsonObject? = members(id).firstOrNull { it.get("username").asString == "alice" }

    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    private fun waitGone(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isEmpty() }

    /** Launches the app on home, opens the Channels tab and, if given, the channel named there. */
    private fun openChannels(channelName: String? = null): ActivityScenario<MainActivity> {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor("Channels")
        compose.onAllNodes(hasText("Channels"))[0].performClick()
        if (channelName != null) {
            waitFor(channelName)
            compose.onAllNodes(hasText(channelName))[0].performClick()
            compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("Channel Info")).fetchSemanticsNodes().isNotEmpty() }
        }
        return scenario
    }

    @Test fun exploreSearchFindsChannelAndJoinSubscribes() {
        start()
        val id = bobsChannel()
        openChannels().use {
            waitFor("Daily News")
            compose.onNodeWithText("Search channels...").performTextInput("daily")
            compose.onNodeWithText("Join").performClick()
            compose.waitUntil(10_000) { alice(id) != null }
            // My Channels now lists it above its explore row.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("Daily News")).fetchSemanticsNodes().size == 2 }
        }
    }

    @Test fun openedChannelShowsHeaderPostsAndLiveChanges() {
        start()
        val id = bobsChannel("First broadcast")
        aliceJoins(id)
        openChannels("Daily News").use {
            waitFor("First broadcast")
            compose.onNodeWithText("2 subscribers").assertExists()
            val post = bob.rest("POST", "channels/$id/posts", mapOf("content" to "Breaking news", "mediaUrls" to emptyList<String>(), "contentType" to "TEXT"))
            waitFor("Breaking news")
            bob.rest("DELETE", "channels/$id/posts/${post.getAsJsonObject("post").get("id").asString}")
            waitGone("Breaking news")
        }
    }

    @Test fun joinFromTheScreenThenMuteNotifications() {
        start()
        val id = bobsChannel("Hello")
        openChannels("Daily News").use {
            waitFor("JOIN CHANNEL")
            compose.onNodeWithText("JOIN CHANNEL").performClick()
            compose.waitUntil(10_000) { alice(id) != null }
            waitFor("MUTE NOTIFICATIONS").also { compose.onNodeWithText("MUTE NOTIFICATIONS").performClick() }
            compose.waitUntil(10_000) { alice(id)!!.get("notificationsEnabled").asBoolean.not() }
            waitFor("UNMUTE NOTIFICATIONS")
        }
    }

    @Test fun ownerPublishesPinsAndDeletesAPost() {
        start()
        val id = runBlocking { app.apiClient.apiService.createChannel(CreateChannelRequest("Alice Updates")).body()!!.channel!!.id }
        val posts = { bob.rest("GET", "channels/$id/posts").getAsJsonArray("posts").map { it.asJsonObject } }
        openChannels("Alice Updates").use {
            waitFor("Welcome to Alice Updates!")
            compose.onNodeWithText("Broadcast a message...").performTextInput("Hello subscribers")
            compose.onNodeWithContentDescription("Send").performClick()
            waitFor("Hello subscribers")
            compose.waitUntil(10_000) { posts().singleOrNull()?.get("content")?.asString == "Hello subscribers" }

            compose.onNodeWithContentDescription("More").performClick()
            compose.onNodeWithText("Pin Broadcast").performClick()
            waitFor("PINNED BROADCAST")
            assertTrue(posts().single().get("isPinned").asBoolean)

            compose.onNodeWithContentDescription("More").performClick()
            compose.onNodeWithText("Delete Broadcast").performClick()
            compose.waitUntil(10_000) { posts().isEmpty() }
            waitFor("Welcome to Alice Updates!")
        }
    }

    @Test fun reactionChipTogglesAndQuickPickerAdds() {
        start()
        val id = bobsChannel("React to me")
        aliceJoins(id)
        val postId = bob.rest("GET", "channels/$id/posts").getAsJsonArray("posts")[0].asJsonObject.get("id").asString
        bob.rest("POST", "channels/$id/posts/$postId/reactions", mapOf("reaction" to "❤️"))
        val count = { emoji: String ->
            bob.rest("GET", "channels/$id/posts").getAsJsonArray("posts")[0].asJsonObject.getAsJsonArray("reactions")
                .map { it.asJsonObject }.firstOrNull { it.get("reaction").asString == emoji }?.get("count")?.asInt ?: 0
        }
        openChannels("Daily News").use {
            waitFor("❤️")
            compose.onNodeWithText("❤️").performClick()
            compose.waitUntil(10_000) { count("❤️") == 2 }
            compose.onNodeWithText("❤️").performClick()
            compose.waitUntil(10_000) { count("❤️") == 1 }

            // The round button after the chips opens the quick picker.
            compose.onNodeWithText("❤️").onParent().onChildren().onLast().performClick()
            waitFor("🚀")
            compose.onNodeWithText("🚀").performClick()
            compose.waitUntil(10_000) { count("🚀") == 1 }
        }
    }

    @Test fun infoDialogShowsOverviewAndMembersThenLeaves() {
        start()
        val id = bobsChannel("Hi")
        aliceJoins(id)
        openChannels("Daily News").use {
            compose.onNodeWithContentDescription("Channel Info").performClick()
            waitFor("Channel Info")
            compose.onNodeWithText("@dailynews").assertExists()
            compose.onNodeWithText("2 subscribers • public").assertExists()
            compose.onNodeWithText("News every day").assertExists()

            compose.onNodeWithText("Members (2)").performClick()
            waitFor("@bob")
            compose.onNodeWithText("OWNER").assertExists()
            compose.onNodeWithText("MEMBER").assertExists()

            compose.onNodeWithText("Overview").performClick()
            compose.onNodeWithText("Leave Channel").performClick()
            compose.waitUntil(10_000) { alice(id) == null }
            waitFor("JOIN CHANNEL")
        }
    }

    @Test fun ownerDeletesTheChannelAndReturnsHome() {
        start()
        val id = runBlocking { app.apiClient.apiService.createChannel(CreateChannelRequest("Short Lived")).body()!!.channel!!.id }
        openChannels("Short Lived").use {
            compose.onNodeWithContentDescription("Channel Info").performClick()
            waitFor("Delete Channel")
            compose.onNodeWithText("Delete Channel").performClick()
            compose.waitUntil(10_000) { bob.rest("GET", "channels/$id").get("success").asBoolean.not() }
            waitGone("Short Lived")
            compose.onAllNodes(hasText("Channels"))[0].assertExists()
        }
    }

    @Test fun copyTextFullscreenImageAndSearchNotice() {
        start()
        val id = bobsChannel("Copy this line")
        bob.rest("POST", "channels/$id/posts", mapOf("mediaUrls" to listOf(server.baseUrl + "media/none.jpg"), "contentType" to "IMAGE"))
        aliceJoins(id)
        openChannels("Daily News").use {
            waitFor("Copy this line")
            // Posts are newest first, so the image post's menu comes first and the text post's second.
            compose.onAllNodes(hasContentDescription("More"))[1].performClick()
            compose.onNodeWithText("Copy Text").performClick()
            val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            assertEquals("Copy this line", clipboard.primaryClip!!.getItemAt(0).text.toString())

            compose.onNodeWithContentDescription("Post Image").performClick()
            compose.onNodeWithContentDescription("Media").assertExists()
            compose.onNodeWithContentDescription("Close").performClick()
            compose.waitUntil(5_000) { compose.onAllNodes(hasContentDescription("Media")).fetchSemanticsNodes().isEmpty() }

            compose.onNodeWithContentDescription("Search").performClick()
            assertEquals("Channel Search coming soon!", ShadowToast.getTextOfLatestToast())
        }
    }
}
