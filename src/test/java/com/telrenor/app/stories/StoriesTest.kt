package com.telrenor.app.stories

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonObject
import com.telrenor.app.MainActivity
import com.telrenor.app.VyomApplication
import com.telrenor.app.calling.Peer
import com.telrenor.app.calling.startSignedInApp
import com.telrenor.app.core.network.CreateStoryRequest
import com.telrenor.stub.StubServer
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The story jobs, from home's Updates tab, against the stub server. */
@RunWith(AndroidJUnit4::class)
class StoriesTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var server: StubServer
    private lateinit var app: VyomApplication
    private lateinit var bob: Peer

    private fun start() {
        startSignedInApp("alice").let { (s, a) -> server = s; app = a }
        bob = Peer(server, "bob").also { it.befriend(app) }
    }

    @After fun stop() = server.shutdown()

    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    private fun waitGone(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isEmpty() }

    private fun bobPosts(vararg captions: String) = captions.forEach {
        bob.rest("POST", "stories", mapOf("mediaType" to "TEXT", "caption" to it, "bgColor" to "#6C5CE7", "durationSeconds" to 5, "fontStyle" to "MODERN"))
    }

    /** bob's view of a user's stories (alice's are hers: "alice"). */
    private fun feedOf(user: String): List<JsonObject> =
        bob.rest("GET", "stories/feed").getAsJsonArray("feed").map { it.asJsonObject }
            .firstOrNull { it.get("username").asString == user }?.getAsJsonArray("stories")?.map { it.asJsonObject }.orEmpty()

    private fun openUpdates(): ActivityScenario<MainActivity> {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor("Updates")
        compose.onAllNodes(hasText("Updates"))[0].performClick()
        waitFor("My status")
        return scenario
    }

    /** Taps the viewer (the last window) at a share of its width. */
    private fun tapViewer(xShare: Float) =
        compose.onAllNodes(isRoot()).onLast().performTouchInput { click(Offset(width * xShare, height / 2f)) }

    @Test fun friendsStoriesShowInTheFeedAndWatchingMarksThemViewed() {
        start()
        bobPosts("Morning walk", "Coffee time")
        openUpdates().use {
            waitFor("Coffee time")
            compose.onNodeWithText("Coffee time").performClick()
            waitFor("Morning walk")
            // Left alone, a text story gives way to the next after its 5 seconds.
            compose.waitUntil(15_000) { compose.onAllNodes(hasText("Morning walk")).fetchSemanticsNodes().isEmpty() }
            val ids = feedOf("bob").map { it.get("id").asString }
            val viewers = bob.rest("GET", "stories/${ids[0]}/viewers").getAsJsonArray("viewers")
            assertEquals("alice", viewers[0].asJsonObject.get("username").asString)
        }
    }

    @Test fun tapsGoBackAndForthPauseAndCloseAfterTheLast() {
        start()
        bobPosts("Story one", "Story two")
        openUpdates().use {
            waitFor("Story two")
            compose.onNodeWithText("bob").performClick()
            waitFor("Story one")
            compose.onNodeWithContentDescription("Pause").performClick()
            compose.onNodeWithContentDescription("Play").assertExists()
            tapViewer(0.9f)
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("Story two")).fetchSemanticsNodes().size == 2 }
            tapViewer(0.1f)
            waitFor("Story one")
            tapViewer(0.9f)
            tapViewer(0.9f)
            compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("Play")).fetchSemanticsNodes().isEmpty() }
            waitFor("My status")
        }
    }

    @Test fun replyArrivesAsADirectMessage() {
        start()
        bobPosts("Guess where I am")
        openUpdates().use {
            waitFor("Guess where I am")
            compose.onNodeWithText("bob").performClick()
            waitFor("Reply to bob...")
            compose.onNodeWithContentDescription("Pause").performClick()
            compose.onNodeWithText("Reply to bob...").performTextInput("At the beach?")
            compose.onNodeWithContentDescription("Send Reply").performClick()
            compose.waitUntil(10_000) {
                bob.rest("GET", "chats").getAsJsonArray("conversations").size() == 1
            }
            val chatId = bob.rest("GET", "chats").getAsJsonArray("conversations")[0].asJsonObject.get("id").asString
            val text = bob.rest("GET", "chats/$chatId/messages").getAsJsonArray("messages").last().asJsonObject.get("content").asString
            assertEquals("📸 Replied to your story (\"Guess where I am\"):\nAt the beach?", text)
        }
    }

    @Test fun ownerDeletesTheirStory() {
        start()
        runBlocking { app.apiClient.apiService.createStory(CreateStoryRequest(caption = "Gone soon")) }
        openUpdates().use {
            waitFor("Gone soon")
            compose.onNodeWithText("Gone soon").performClick()
            compose.onNodeWithContentDescription("Pause").performClick()
            compose.onNodeWithContentDescription("Delete Status").performClick()
            compose.onNodeWithText("Delete").performClick()
            compose.waitUntil(10_000) { feedOf("alice").isEmpty() }
            waitGone("Gone soon")
        }
    }

    @Test fun textStoryFromTheStudioReachesFriends() {
        start()
        openUpdates().use {
            compose.onNodeWithText("My status").performClick()
            compose.onNodeWithText("Type a status").performTextInput("Good morning")
            compose.onNodeWithContentDescription("Change Color").performClick()
            compose.onNodeWithContentDescription("Change Font Style").performClick()
            compose.onNodeWithText("Classic").performClick()
            compose.onNodeWithContentDescription("Toggle Emojis").performClick()
            compose.onNodeWithText("😀").performClick()
            compose.onNodeWithContentDescription("Post Status").performClick()
            compose.waitUntil(10_000) { feedOf("alice").isNotEmpty() }
            val story = feedOf("alice").single()
            assertEquals("Good morning😀", story.get("caption").asString)
            assertEquals("#0984E3", story.get("bg_color").asString)
            assertEquals("CLASSIC", story.get("font_style").asString)
            waitFor("Good morning😀")
        }
    }

    @Test fun photoStoryWithCaptionFromTheStudio() {
        start()
        val photo = File(app.cacheDir, "beach.jpg").also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        openUpdates().use { scenario ->
            compose.onNodeWithText("My status").performClick()
            compose.onNodeWithContentDescription("Add Photo or Video").performClick()
            compose.onNodeWithText("Photo").performClick()
            scenario.onActivity { activity ->
                val shadow = shadowOf(activity)
                shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            }
            compose.onNodeWithText("Add a Status...").performTextInput("Sunny day")
            compose.onNodeWithContentDescription("Post Status").performClick()
            compose.waitUntil(10_000) { feedOf("alice").isNotEmpty() }
            val story = feedOf("alice").single()
            assertEquals("IMAGE", story.get("media_type").asString)
            assertEquals("Sunny day", story.get("caption").asString)
            assertTrue(story.get("media_url").asString.isNotBlank())
        }
    }

    @Test fun channelsSectionJoinsAndOpensAChannel() {
        start()
        val id = bob.rest("POST", "channels", mapOf("name" to "Travel Tips")).getAsJsonObject("channel").get("id").asString
        openUpdates().use {
            compose.onNodeWithText("Explore Channels").performClick()
            waitFor("Travel Tips")
            compose.onNodeWithText("Join").performClick()
            compose.waitUntil(10_000) {
                bob.rest("GET", "channels/$id/members").getAsJsonArray("members").size() == 2
            }
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("Travel Tips")).fetchSemanticsNodes().size == 2 }
            compose.onAllNodes(hasText("Travel Tips"))[0].performClick()
            compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("Channel Info")).fetchSemanticsNodes().isNotEmpty() }
        }
    }
}
