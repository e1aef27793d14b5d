/*
 * Drives the profile screen against the stub server and checks each change both on screen and on
 * the server. show() composes the screen with the app's session and API client and counts back
 * callbacks in backClicks. me() and update() call the API directly and block, to read or set the
 * server's copy of the user. Tests either set server state before show() or act in the UI, then
 * compare me() and the session's current user.
 */
package com.telrenor.app.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telrenor.app.testing.StubServerRule
import com.telrenor.app.core.network.UserResponse
import com.telrenor.app.testing.waitOnMain
import com.telrenor.app.ui.screens.profile.ProfileScreen
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The profile screen against the stub server, with the app's own ApiClient and SessionManager. */
@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
class ProfileTest {
    @get:Rule(order = 0) val stub = StubServerRule(signedInAs = "Alice")
    @get:Rule(order = 1) val compose = createAndroidComposeRule<ComponentActivity>(Dispatchers.Main)

    private val app get() = stub.app
    /**
     * Counts calls of the back callback; a successful save also ends in one, which is how the save
     * test knows the update finished.
     */
    private var backClicks = 0

    private fun show() {
        compose.setContent { ProfileScreen(app.sessionManager, app.apiClient) { backClicks++ } }
    }

    /**
     * Unwraps the body with !!, so a failed request throws here instead of yielding a user with
     * empty fields.
     */
    private fun me() = runBlocking { app.apiClient.apiService.getMe().body()!!.user }

    /**
     * Writes the fields on the server without going through the UI or the session, and returns the
     * server's reply.
     */
    private fun update(fields: Map<String, String>): UserResponse = runBlocking { app.apiClient.apiService.updateProfile(fields).body()!! }

    private fun waitForText(text: String) =
        compose.waitOnMain { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test fun loadsAndPrefillsMyProfileThenGoesBack() {
        // Saved from another device: the session still holds the user without these fields.
        update(mapOf("bio" to "Tea lover", "location" to "Lisbon"))
        show()
        // Waiting on the bio covers the load; the location must then be present in the same state.
        waitForText("Tea lover")
        compose.onNodeWithText("Lisbon").assertExists()
        compose.onNodeWithContentDescription("Back").performClick()
        // runOnIdle reads the counter after the click has been processed; exactly one back call is
        // expected.
        compose.runOnIdle { assertEquals(1, backClicks) }
    }

    @Test fun editedFieldsAreSavedToTheServer() {
        show()
        compose.onNodeWithText("Bio").performTextReplacement("Runs marathons")
        // Scrolling first reaches fields below the visible area; the field's text is replaced, not
        // appended to.
        compose.onNodeWithText("Website").performScrollTo().performTextReplacement("https://alice.example")
        compose.onNodeWithText("Save Changes").performScrollTo().performClick()
        compose.waitOnMain { backClicks == 1 }
        assertEquals("Runs marathons", me().bio)
        assertEquals("https://alice.example", me().website)
        // The session's cached user must match the server, not just the server copy.
        assertEquals("Runs marathons", app.sessionManager.getCurrentUser()!!.bio)
        assertEquals("Profile updated successfully!", ShadowToast.getTextOfLatestToast())
    }

    @Test fun pickedPhotoIsCroppedAndUploadedAsTheAvatar() {
        show()
        val picture = File(app.cacheDir, "picked.png")
        // A 400×300 PNG is written to the app cache dir and returned below as the picker's result.
        picture.outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        compose.onNodeWithText("Add Profile Photo").performClick()
        // Robolectric records the picker launch instead of running it; receiveResult then delivers
        // the file URI back to the screen as a picked result.
        val picker = shadowOf(compose.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        shadowOf(compose.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))

        waitForText("Save Crop Selection")
        compose.onNodeWithText("Save Crop Selection").performClick()
        // The upload counts as done once the session's user has an avatar URL; the server's copy
        // must then point into its uploads path.
        compose.waitOnMain { app.sessionManager.getCurrentUser()?.avatarUrl != null }
        val avatarUrl = me().avatarUrl!!
        assertTrue(avatarUrl, avatarUrl.contains("/uploads/"))
        compose.onNodeWithText("Change Profile Photo").assertExists()
    }

    @Test fun removedPhotoIsClearedOnTheServer() {
        // Server and session both start with an avatar URL, so the screen offers Remove Photo;
        // update's reply becomes the session user.
        app.sessionManager.setCurrentUser(update(mapOf("avatarUrl" to "${stub.server.baseUrl}uploads/x/me.jpg")).user)
        show()
        compose.onNodeWithText("Remove Photo").performClick()
        // The toast marks the removal as finished; then the server's avatar must be null and the
        // button returns to Add.
        compose.waitOnMain { ShadowToast.getTextOfLatestToast() == "Profile photo removed" }
        assertNull(me().avatarUrl)
        compose.onNodeWithText("Add Profile Photo").assertExists()
    }
}
