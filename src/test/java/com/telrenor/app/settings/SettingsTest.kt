/*
 * Runs the settings screen in a bare activity with the app's session and API client over the stub
 * server, and checks each row where its effect lands: the server, the session, the clipboard,
 * started intents, permission requests or switch state. Robolectric records the activities the
 * screen starts, and started() takes the next one, so each test reads intents in the order they
 * were launched. Logout is observed through the onLogout flag, and the sign-out test then launches
 * MainActivity to see sign-in.
 */
package com.telrenor.app.settings

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telrenor.app.MainActivity
import com.telrenor.app.testing.StubServerRule
import com.telrenor.app.testing.waitOnMain
import com.telrenor.app.ui.screens.settings.SettingsScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The settings screen with the app's own ApiClient and SessionManager, against the stub server. */
@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
class SettingsTest {
    @get:Rule(order = 0) val stub = StubServerRule(signedInAs = "Alice")
    @get:Rule(order = 1) val compose = createAndroidComposeRule<ComponentActivity>(Dispatchers.Main)

    private val app get() = stub.app
    /**
     * Set only by the onLogout callback.
     */
    private var loggedOut = false

    private fun show() {
        compose.setContent { SettingsScreen(app.sessionManager, app.apiClient, onBackClick = {}, onLogout = { loggedOut = true }) }
    }

    private fun waitForText(text: String) =
        compose.waitOnMain { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Takes the next activity the screen started from Robolectric's record, so each call sees the
     * following launch.
     */
    private fun started(): Intent = shadowOf(compose.activity).nextStartedActivity

    @Test fun logOutTellsTheServerClearsTheSessionAndTheNextStartShowsSignIn() {
        show()
        val oldToken = app.sessionManager.getToken()
        compose.onNodeWithText("Log Out").performScrollTo().performClick()
        compose.waitOnMain { loggedOut }
        assertFalse(app.sessionManager.isLoggedIn())
        // The old token is put back only to ask the server: a 401 proves logout ended it on the
        // server, not just on the device.
        app.sessionManager.setToken(oldToken)
        assertEquals(401, runBlocking { app.apiClient.apiService.getMe().code() })
        // Cleared again so the next launch starts with no session.
        app.sessionManager.setToken(null)

        ActivityScenario.launch(MainActivity::class.java).use {
            waitForText("Sign In")
        }
    }

    @Test fun updateCheckOffersTheNewReleaseInTheUpdateDialog() {
        show()
        // The release is published after the screen is shown, so the check must fetch it on click.
        stub.server.publishRelease(72, "1.0.72", listOf("Faster calls"))
        // The second "Check for Updates" row asks the app's server; the first reads the public release file.
        compose.onAllNodesWithText("Check for Updates")[1].performScrollTo().performClick()
        waitForText("Version 1.0.72")
        compose.onNodeWithText("• Faster calls").assertExists()
        compose.onNodeWithText("Later").performClick()
        // Later must close the dialog, taking the version text out of the tree.
        compose.waitOnMain { compose.onAllNodes(hasText("Version 1.0.72")).fetchSemanticsNodes().isEmpty() }
    }

    @Test fun firstUpdateRowReadsTheReleaseFile() {
        show()
        compose.onAllNodesWithText("Check for Updates")[0].performScrollTo().performClick()
        // With no newer release, the first row reports the current version in a toast; after
        // publishing, the same row offers the new release, so it reads the file anew on each
        // click.
        compose.waitOnMain { ShadowToast.showedToast("Chitter is already up to date (v1.0.71)!") }
        stub.server.publishRelease(72, "1.0.72", listOf("Faster calls"))
        compose.onAllNodesWithText("Check for Updates")[0].performClick()
        waitForText("Version 1.0.72")
    }

    @Test fun downloadLinkDialogSharesAndCopiesTheLink() {
        show()
        compose.onNodeWithText("App Download QR Code").performScrollTo().performClick()
        compose.onNodeWithText("Copy Link").performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy Link puts the download link as the clip's first item.
        assertEquals("https://app-downloads.example/chitter.apk", clipboard.primaryClip!!.getItemAt(0).text.toString())
        compose.onNodeWithText("Share Download Link").performClick()
        // Sharing goes through a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, started().action)
        compose.onNodeWithText("Close").performClick()
    }

    @Test fun permissionRowsAndGrantAllAskForTheMissingPermissions() {
        show()
        // The first Grant row must request at least the microphone permission.
        compose.onAllNodesWithText("Grant")[0].performScrollTo().performClick()
        assertTrue(Manifest.permission.RECORD_AUDIO in shadowOf(compose.activity).lastRequestedPermission.requestedPermissions)
        compose.onNodeWithText("Grant Device Permissions").performScrollTo().performClick()
        // Grant Device Permissions asks for several permissions in one request, including both
        // microphone and camera.
        val all = shadowOf(compose.activity).lastRequestedPermission.requestedPermissions.toList()
        assertTrue(all.containsAll(listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)))

        compose.onNodeWithText("App System Settings").performScrollTo().performClick()
        // App System Settings opens this app's details page.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().action)
    }

    @Test fun backgroundCallsRowAsksToIgnoreBatteryOptimisation() {
        show()
        compose.onNodeWithText("Background Calls & Notifications").performScrollTo().performClick()
        val intent = started()
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, intent.action)
        // The intent's data names this app in the package: form that the battery request expects.
        assertEquals("package:${app.packageName}", intent.dataString)
    }

    @Test fun switchesFlipWhenTapped() {
        show()
        // Each switch starts on, and tapping its title row turns it off.
        for (title in listOf("Chat Message Sounds", "Call Ringtone Ringtones", "Read Receipts", "Push Notifications")) {
            // The switch is found as the toggleable child of the node carrying the title text.
            val switch = compose.onNode(isToggleable() and hasParent(hasText(title)))
            switch.performScrollTo().assertIsOn()
            compose.onNodeWithText(title).performClick()
            switch.assertIsOff()
        }
    }

    @Test fun topBarSharesTheApp() {
        show()
        compose.onNodeWithText("Settings & Controls").assertExists()
        // The top bar's Share App icon also starts a chooser.
        compose.onNode(androidx.compose.ui.test.hasContentDescription("Share App")).performClick()
        assertEquals(Intent.ACTION_CHOOSER, started().action)
    }
}
