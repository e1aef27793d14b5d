/*
 * Signs Alice in before launch, while Bob, a befriended peer, posts and reads stories, chats and
 * channels through the stub's REST API. Each test opens Updates, acts in the story viewer or the
 * status studio, then checks the outcome on the server, mostly through Bob's feed, and on screen.
 * Waits go through waitOnMain or tapViewer, which advance the main looper so Main-dispatcher work
 * and timers run.
 */
package com.telrenor.app.stories

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonObject
import com.telrenor.app.MainActivity
import com.telrenor.app.core.network.CreateStoryRequest
import com.telrenor.app.testing.StubServerRule
import com.telrenor.app.testing.waitOnMain
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** The story jobs, from home's Updates tab, against the stub server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1400dp")
class StoriesTest {
    /**
     * Signing Alice up at order 0 puts her token and user in the session before order 1 starts
     * MainActivity, so the app opens signed in.
     */
    @get:Rule(order = 0) val stub = StubServerRule(signedInAs = "Alice")
    @OptIn(ExperimentalTestApi::class) @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>(Dispatchers.Main)
    private val app get() = stub.app
    /**
     * Made on first use: Bob signs up, sends Alice a friend request and she accepts it, all
     * through REST.
     */
    private val bob by lazy { stub.newUser("Bob").also { it.befriend(stub.me) } }

    /**
     * Matches substrings, so any text containing the words satisfies it; waitGone below is the
     * reverse, returning once no node contains them.
     */
    private fun waitFor(text: String) =
        compose.waitOnMain { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    private fun waitGone(text: String) =
        compose.waitOnMain { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isEmpty() }

    /**
     * One TEXT story per caption, posted in argument order, each lasting 5 seconds.
     */
    private fun bobPosts(vararg captions: String) = captions.forEach {
        bob.post("stories", mapOf("mediaType" to "TEXT", "caption" to it, "bgColor" to "#6C5CE7", "durationSeconds" to 5, "fontStyle" to "MODERN"))
    }

    /** A user's stories (by username) as bob's feed shows them. */
    private fun feedOf(user: String): List<JsonObject> =
        bob.get("stories/feed").getAsJsonArray("feed").map { it.asJsonObject }
            .firstOrNull { it.get("username").asString == user }?.getAsJsonArray("stories")?.map { it.asJsonObject }.orEmpty()

    /**
     * Index 0 is taken because the text may sit on more than one node; My status appearing shows
     * the tab is open. It returns Unit, so the tests' run blocks only group the steps after it.
     */
    private fun openUpdates() {
        waitFor("Updates")
        compose.onAllNodes(hasText("Updates"))[0].performClick()
        waitFor("My status")
    }

    /** Taps the viewer's window at a share of its width; a tap counts once the double-tap wait is over. */
    private fun tapViewer(xShare: Float) {
        // Matches only the root holding both Close and Play, so the viewer must be open and
        // paused; xShare 0.9 taps 90% across at half height, which the tests use to go forward,
        // and 0.1 to go back.
        compose.onNode(isRoot() and hasAnyDescendant(hasContentDescription("Close")) and hasAnyDescendant(hasContentDescription("Play")))
            .performTouchInput { click(Offset(width * xShare, height / 2f)) }
        // Past the double-tap wait, which runs on the main looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    @Test fun friendsStoriesShowInTheFeedAndWatchingMarksThemViewed() {
        bobPosts("Morning walk", "Coffee time")
        openUpdates().run {
            waitFor("Coffee time")
            // After opening, the viewer first shows Morning walk, the earlier post.
            compose.onNodeWithText("Coffee time").performClick()
            waitFor("Morning walk")
            // Left alone, a text story gives way to the next after its 5 seconds.
            compose.waitOnMain(15_000) { compose.onAllNodes(hasText("Morning walk")).fetchSemanticsNodes().isEmpty() }
            val ids = feedOf("bob").map { it.get("id").asString }
            // Viewers are read as Bob, the owner, for the first story in his feed.
            val viewers = bob.get("stories/${ids[0]}/viewers").getAsJsonArray("viewers")
            assertEquals("alice", viewers[0].asJsonObject.get("username").asString)
        }
    }

    @Test fun tapsGoBackAndForthPauseAndCloseAfterTheLast() {
        bobPosts("Story one", "Story two")
        openUpdates().run {
            waitFor("Story two")
            compose.onNodeWithText("Bob").performClick()
            waitFor("Story one")
            // Pausing stops the 5-second auto-advance, so only the taps move the viewer, and
            // brings up the Play description tapViewer needs.
            compose.onNodeWithContentDescription("Pause").performClick()
            compose.onNodeWithContentDescription("Play").assertExists()
            tapViewer(0.9f)
            // Expected twice: the Updates entry waited for above plus the viewer's page.
            compose.waitOnMain { compose.onAllNodes(hasText("Story two")).fetchSemanticsNodes().size == 2 }
            tapViewer(0.1f)
            waitFor("Story one")
            tapViewer(0.9f)
            // The second forward tap passes the last story, so the viewer closes and Updates' My
            // status shows again.
            tapViewer(0.9f)
            compose.waitOnMain { compose.onAllNodes(hasContentDescription("Play")).fetchSemanticsNodes().isEmpty() }
            waitFor("My status")
        }
    }

    @Test fun replyArrivesAsADirectMessage() {
        bobPosts("Guess where I am")
        openUpdates().run {
            waitFor("Guess where I am")
            compose.onNodeWithText("Bob").performClick()
            waitFor("Reply to Bob...")
            compose.onNodeWithContentDescription("Pause").performClick()
            compose.onNodeWithText("Reply to Bob...").performTextInput("At the beach?")
            compose.onNodeWithContentDescription("Send Reply").performClick()
            var text: String? = null
            // Polls Bob's chats until exactly one conversation has a last message; singleOrNull
            // gives null for none or several, so polling goes on.
            compose.waitOnMain {
                val chat = bob.get("chats").getAsJsonArray("conversations").singleOrNull()?.asJsonObject
                text = chat?.let { bob.get("chats/${it.get("id").asString}/messages").getAsJsonArray("messages").lastOrNull() }
                    ?.asJsonObject?.get("content")?.asString
                text != null
            }
            // The reply reaches Bob prefixed with the story's caption.
            assertEquals("📸 Replied to your story (\"Guess where I am\"):\nAt the beach?", text)
        }
    }

    @Test fun ownerDeletesTheirStory() {
        // Alice's story is created through the app's own API client before Updates opens.
        runBlocking { app.apiClient.apiService.createStory(CreateStoryRequest(caption = "Gone soon")) }
        openUpdates().run {
            waitFor("Gone soon")
            compose.onNodeWithText("Gone soon").performClick()
            compose.onNodeWithContentDescription("Pause").performClick()
            compose.onNodeWithContentDescription("Delete Status").performClick()
            compose.onNodeWithText("Delete").performClick()
            // Waits for the deletion on the server first, then for the caption to leave the
            // screen.
            compose.waitOnMain { feedOf("alice").isEmpty() }
            waitGone("Gone soon")
        }
    }

    @Test fun textStoryFromTheStudioReachesFriends() {
        openUpdates().run {
            compose.onNodeWithText("My status").performClick()
            compose.onNodeWithText("Type a status").performTextInput("Good morning")
            compose.onNodeWithContentDescription("Change Color").performClick()
            compose.onNodeWithContentDescription("Change Font Style").performClick()
            compose.onNodeWithText("Classic").performClick()
            compose.onNodeWithContentDescription("Toggle Emojis").performClick()
            compose.onNodeWithText("😀").performClick()
            compose.onNodeWithContentDescription("Post Status").performClick()
            compose.waitOnMain { feedOf("alice").isNotEmpty() }
            // Expected: the emoji appended to the caption, the colour after one Change Color tap,
            // and the Classic font.
            val story = feedOf("alice").single()
            assertEquals("Good morning😀", story.get("caption").asString)
            assertEquals("#0984E3", story.get("bg_color").asString)
            assertEquals("CLASSIC", story.get("font_style").asString)
            waitFor("Good morning😀")
        }
    }

    @Test fun photoStoryWithCaptionFromTheStudio() {
        // An 8x8 JPEG in the cache gives the picker result a real file URI.
        val photo = File(app.cacheDir, "beach.jpg").also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        openUpdates().run {
            compose.onNodeWithText("My status").performClick()
            compose.onNodeWithContentDescription("Add Photo or Video").performClick()
            compose.onNodeWithText("Photo").performClick()
            val shadow = shadowOf(compose.activity)
            // Robolectric records the activity started for a result; answering it with RESULT_OK
            // and the file URI delivers the photo as the picker's result.
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            compose.onNodeWithText("Add a Status...").performTextInput("Sunny day")
            compose.onNodeWithContentDescription("Post Status").performClick()
            compose.waitOnMain { feedOf("alice").isNotEmpty() }
            val story = feedOf("alice").single()
            assertEquals("IMAGE", story.get("media_type").asString)
            assertEquals("Sunny day", story.get("caption").asString)
            assertTrue(story.get("media_url").asString.isNotBlank())
        }
    }

    @Test fun channelsSectionJoinsAndOpensAChannel() {
        val id = bob.post("channels", mapOf("name" to "Travel Tips")).getAsJsonObject("channel").get("id").asString
        openUpdates().run {
            compose.onNodeWithText("Explore Channels").performClick()
            waitFor("Travel Tips")
            compose.onNodeWithText("Join").performClick()
            compose.waitOnMain {
                // Two members once Alice's Join reaches the server, read as Bob, the creator.
                bob.get("channels/$id/members").getAsJsonArray("members").size() == 2
            }
            // Once joined, the channel is expected on two nodes; the first opens it.
            compose.waitOnMain { compose.onAllNodes(hasText("Travel Tips")).fetchSemanticsNodes().size == 2 }
            compose.onAllNodes(hasText("Travel Tips"))[0].performClick()
            compose.waitOnMain { compose.onAllNodes(hasContentDescription("Channel Info")).fetchSemanticsNodes().isNotEmpty() }
        }
    }
}
