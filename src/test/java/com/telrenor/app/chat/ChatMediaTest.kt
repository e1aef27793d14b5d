/*
 * Exercises ChatScreen's attachment flows under Robolectric. Each test builds a ChatFixture, in
 * which Alice and Bob are friends with a direct chat, opens the screen and drives a picker, sheet
 * or composer. It then checks what the server stored by reading the chat's messages as Bob.
 * Activity-result pickers are answered through Robolectric's shadow activity, and permissions are
 * granted on the shadow application. Uploaded files are fetched back over HTTP so their bytes can
 * be compared with what was picked.
 */
package com.telrenor.app.chat

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.telrenor.app.ui.screens.chat.VoiceNotePlayerManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import org.robolectric.annotation.Config
import com.telrenor.app.testing.StubServerRule
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Attachments, voice notes, locations, contacts, events and shared media, each reaching bob through the stub server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1400dp")
class ChatMediaTest {
    /**
     * Order 0 makes the stub the outer rule, so it is running before the activity rule launches
     * its activity.
     */
    @get:Rule(order = 0) val stub = StubServerRule(signedInAs = "Alice")
    /**
     * A plain ComponentActivity is enough, because ChatFixture.open sets ChatScreen as its content
     * directly.
     */
    @OptIn(ExperimentalTestApi::class) @get:Rule(order = 1) val compose = createAndroidComposeRule<ComponentActivity>(Dispatchers.Main)
    /**
     * Built inside each test, once the rules are running, because the fixture's constructor calls
     * the server and connects the socket.
     */
    private lateinit var chat: ChatFixture

    /**
     * Polls until any stored message has this content_type. It then returns the last matching one
     * in the list the server gives.
     */
    private fun sent(type: String): JsonObject {
        chat.waitUntil { chat.serverMessages().any { it.get("content_type").asString == type } }
        return chat.serverMessages().last { it.get("content_type").asString == type }
    }

    /**
     * Fetches with a fresh OkHttpClient, apart from the app's own; use closes the response once
     * the bytes are read.
     */
    private fun download(url: String): ByteArray = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

    /**
     * Opens the Attach menu, picks an option, then waits for composition to settle so the chosen
     * sheet or picker is in place.
     */
    private fun attach(option: String) {
        compose.onNodeWithContentDescription("Attach").performClick()
        compose.onNodeWithText(option).performClick()
        compose.waitForIdle()
    }

    /**
     * Writes the bytes into the app's cache dir and returns the File, which picker results then
     * point at by file URI.
     */
    private fun file(name: String, bytes: ByteArray) = File(chat.app.cacheDir, name).apply { writeBytes(bytes) }

    /**
     * Three files are picked in one result; one is removed before sending. The typed caption is
     * expected on just one of the two DOCUMENT messages, and each stored media_url must serve the
     * original file's bytes.
     */
    @Test fun pickedDocumentsWaitRemoveOneAndAllOthersAreSent() {
        chat = ChatFixture(stub, compose)
        // A history longer than the screen, so each send scrolls.
        repeat(40) { chat.bobSays("Earlier note $it") }
        chat.open()
        chat.waitForText("Earlier note")
        val notes = file("notes.pdf", "%PDF-1.4 minutes".toByteArray())
        val agenda = file("agenda.pdf", "%PDF-1.4 agenda".toByteArray())
        val draft = file("draft.txt", "draft".toByteArray())
        attach("Document")
        // The Document option must have started a GET_CONTENT picker, which is taken from the
        // shadow activity so the test can answer it.
        val picker = shadowOf(compose.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // newRawUri holds the first URI and two more items are added, so the result carries three
        // URIs in pick order.
        val clip = ClipData.newRawUri("", Uri.fromFile(notes)).apply { addItem(ClipData.Item(Uri.fromFile(agenda))); addItem(ClipData.Item(Uri.fromFile(draft))) }
        shadowOf(compose.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        chat.waitUntil { compose.onAllNodesWithContentDescription("Remove attachment").fetchSemanticsNodes().size == 3 }
        // The last chip is removed; the later byte checks on notes and agenda show it was
        // draft.txt.
        compose.onAllNodesWithContentDescription("Remove attachment").onLast().performClick()
        chat.waitUntil { compose.onAllNodesWithContentDescription("Remove attachment").fetchSemanticsNodes().size == 2 }
        chat.type("Minutes")
        chat.send()
        val documents = { chat.serverMessages().filter { it.get("content_type").asString == "DOCUMENT" } }
        chat.waitUntil { documents().size == 2 }
        // sortedBy on a Boolean puts false first, so the message whose content is Minutes comes
        // first and the other second. The destructuring needs at least two entries.
        val (first, second) = documents().sortedBy { it.get("content").asString != "Minutes" }
        assertEquals("Minutes", first.get("content").asString)
        assertArrayEquals(notes.readBytes(), download(first.get("media_url").asString))
        assertArrayEquals(agenda.readBytes(), download(second.get("media_url").asString))
        // The test also waits until no 🕓 text is left, so the screen has caught up with the
        // server.
        chat.waitUntil { compose.onAllNodesWithText("🕓").fetchSemanticsNodes().isEmpty() }
    }

    @Test fun cameraPhotoIsSentAsImage() {
        chat = ChatFixture(stub, compose)
        shadowOf(chat.app).grantPermissions(Manifest.permission.CAMERA)
        chat.open()
        compose.onNodeWithContentDescription("Camera").performClick()
        val capture = shadowOf(compose.activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // The camera intent's EXTRA_OUTPUT URI names the file the app expects, and its last path
        // segment is resolved inside the cache dir.
        val photo = File(chat.app.cacheDir, capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!)
        // A 64×48 ARGB bitmap compressed as JPEG at quality 90 gives a small but decodable photo
        // in that file.
        photo.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The result Intent is empty because the photo reaches the app through the output file.
        shadowOf(compose.activity).receiveResult(capture.intent, Activity.RESULT_OK, Intent())
        chat.waitUntil { compose.onAllNodesWithContentDescription("Remove attachment").fetchSemanticsNodes().size == 1 }
        chat.send()
        val message = sent("IMAGE")
        assertTrue(download(message.get("media_url").asString).isNotEmpty())
    }

    /**
     * The recorder's file is overwritten with 2048 known bytes, so the uploaded size can be
     * checked exactly. The sent note is then played by tapping it.
     */
    @Test fun voiceNoteIsRecordedSentAndPlays() {
        chat = ChatFixture(stub, compose)
        shadowOf(chat.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        chat.open()
        compose.onNodeWithContentDescription("Voice").performClick()
        chat.waitForText("Recording")
        // Moves the compose clock 2000 ms forward so the recording has some length before it is
        // sent.
        compose.mainClock.advanceTimeBy(2_000)
        // single fails unless exactly one voice_note_ file exists; ByteArray(2048) { it.toByte() }
        // repeats the byte values of 0 through 255.
        chat.app.cacheDir.listFiles()!!.single { it.name.startsWith("voice_note_") }.writeBytes(ByteArray(2048) { it.toByte() })
        compose.onNodeWithText("Send").performClick()
        val message = sent("VOICE")
        assertEquals("audio/mp4", message.get("media_mime_type").asString)
        assertEquals(2048, download(message.get("media_url").asString).size)
        chat.waitUntil { compose.onAllNodesWithText("🕓").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithContentDescription("Play voice note").performClick()
        // Playback is checked through the player's static state holding the playing message id.
        // stop is called because that state outlives this test.
        assertEquals(message.get("id").asString, VoiceNotePlayerManager.activeMessageIdState.value)
        VoiceNotePlayerManager.stop()
    }

    @Test fun locationAndLiveLocationAreShared() {
        chat = ChatFixture(stub, compose)
        shadowOf(chat.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = chat.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // A GPS fix is simulated on the shadow LocationManager before the screen opens. The sheet
        // is expected to show it at five decimals.
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 38.7223; longitude = -9.1393 })
        chat.open()
        attach("Location")
        chat.waitForText("38.72230, -9.13930")
        compose.onNodeWithText("Send location").performClick()
        val place = JsonParser.parseString(sent("LOCATION").get("content").asString).asJsonObject
        // Compared with a tolerance of 1e-6, since the value goes through JSON text and back to a
        // Double.
        assertEquals(38.7223, place.get("latitude").asDouble, 1e-6)

        attach("Location")
        // Picking 15 min shares a live location, stored as LIVE_LOCATION with isLive true.
        // Stopping it must push LIVE_LOCATION_STOPPED to Bob and show the ended state.
        compose.onNodeWithText("15 min").performClick()
        assertTrue(JsonParser.parseString(sent("LIVE_LOCATION").get("content").asString).asJsonObject.get("isLive").asBoolean)
        chat.waitForText("Stop sharing")
        compose.onNodeWithText("Stop sharing").performClick()
        chat.bobGets("LIVE_LOCATION_STOPPED")
        chat.waitForText("Live location ended")
    }

    @Test fun contactIsSharedManually() {
        chat = ChatFixture(stub, compose)
        chat.open()
        attach("Contact")
        compose.onNodeWithText("Enter Manually").performClick()
        compose.onNodeWithText("Contact name").performTextInput("Dr. Reyes")
        // A name alone is not a contact to share.
        compose.onAllNodesWithText("Share Contact").onLast().assertIsNotEnabled()
        compose.onNodeWithText("Phone number").performTextInput("+351 912 345 678")
        // onLast picks the last node with this label, because the label appears on more than one
        // node.
        compose.onAllNodesWithText("Share Contact").onLast().performClick()
        // The contact is stored as a JSON string in the message content and parsed back here.
        val contact = JsonParser.parseString(sent("CONTACT").get("content").asString).asJsonObject
        assertEquals("Dr. Reyes", contact.get("name").asString)
        assertEquals("+351 912 345 678", contact.get("phone").asString)
    }

    @Test fun eventIsShared() {
        chat = ChatFixture(stub, compose)
        chat.open()
        attach("Event")
        compose.onNodeWithText("Event title").performTextInput("Board games")
        compose.onNodeWithText("Date").performTextInput("2026-12-20")
        compose.onNodeWithText("Time").performTextInput("19:00")
        compose.onNodeWithText("Location").performTextInput("Cafe Lua")
        // The stored content is JSON with the title and location. The chat then shows the typed
        // date and time joined by a bullet.
        compose.onAllNodesWithText("Share Event").onLast().performClick()
        val event = JsonParser.parseString(sent("EVENT").get("content").asString).asJsonObject
        assertEquals("Board games", event.get("title").asString)
        assertEquals("Cafe Lua", event.get("location").asString)
        chat.waitForText("2026-12-20 • 19:00")
    }

    @Test fun sharedMediaOpensThePreview() {
        chat = ChatFixture(stub, compose)
        // Bob posts an IMAGE message on the server before the screen opens, so it arrives with the
        // history rather than live.
        chat.bob.post("chats/messages", mapOf("conversationId" to chat.chatId, "clientMsgId" to "p1", "contentType" to "IMAGE",
            "content" to "", "mediaUrl" to "${stub.server.baseUrl}uploads/x/beach.jpg"))
        chat.open()
        chat.waitForText("Offline")
        // Tapping the header's Offline text opens the info view, whose media section should count
        // one item.
        compose.onNodeWithText("Offline").performClick()
        chat.waitForText("Media (1)")
        // The thumbnail is taken as the last clickable node that has neither text nor a content
        // description.
        compose.onAllNodes(hasClickAction() and SemanticsMatcher("unlabelled") {
            it.config.getOrNull(SemanticsProperties.Text).isNullOrEmpty() && it.config.getOrNull(SemanticsProperties.ContentDescription).isNullOrEmpty()
        }).onLast().performClick()
        chat.waitUntil { compose.onAllNodesWithContentDescription("Close preview").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Close preview").performClick()
        chat.waitUntil { compose.onAllNodesWithContentDescription("Close preview").fetchSemanticsNodes().isEmpty() }
        // After the preview closes, the media section must still be on screen.
        assertFalse(compose.onAllNodesWithText("Media (1)").fetchSemanticsNodes().isEmpty())
    }
}
