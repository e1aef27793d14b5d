/*
 * Signs Nia in, waits for the app's socket to connect, has the stub server publish releases and
 * counts "Version x" texts to find the dialog. After Later, MainActivity is relaunched in the same
 * process; version 72 is published again and must stay hidden, while 73 still shows.
 */
package com.telrenor.app.start

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telrenor.app.MainActivity
import com.telrenor.app.core.update.AppUpdateManager
import com.telrenor.app.realtime.VyomWebSocketManager.ConnectionState
import com.telrenor.app.testing.StubServerRule
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLooper

/** A release announced by the server prompts once; after "Later" that version does not come back. */
@RunWith(AndroidJUnit4::class)
class UpdateDialogTest {
    @get:Rule(order = 0) val stub = StubServerRule(signedInAs = "Nia")
    @OptIn(ExperimentalTestApi::class) @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>(Dispatchers.Main)

    /**
     * Idles the main looper on each poll so posted work runs; waitUntil throws after 10 seconds.
     */
    private fun waitUntil(condition: () -> Boolean) = compose.waitUntil(10_000) { ShadowLooper.idleMainLooper(); condition() }
    private fun dialogs(version: String) = compose.onAllNodes(hasText("Version $version")).fetchSemanticsNodes().size
    /**
     * Both starts wait for CONNECTED before a release is published.
     */
    private fun connected() = stub.app.webSocketManager.connectionState.value == ConnectionState.CONNECTED

    @Test fun announcedUpdateShowsOnceAndNotAfterLater() {
        waitUntil { connected() }
        stub.server.publishRelease(72, "1.0.72", listOf("Faster chats"))
        waitUntil { dialogs("1.0.72") > 0 }
        compose.onNodeWithText("• Faster chats").assertExists()
        // Exactly one match, so one announcement gives one dialog.
        assertEquals(1, dialogs("1.0.72"))

        compose.onNodeWithText("Later").performClick()
        waitUntil { dialogs("1.0.72") == 0 }
        // The dismissal is checked in AppUpdateManager's stored state for code 72, not only on
        // screen.
        assertTrue(AppUpdateManager.isUpdateDismissed(stub.app, 72))

        // A new start asks the server again (which still offers 1.0.72) and hears it announced again.
        compose.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java).use {
            waitUntil { connected() }
            stub.server.publishRelease(72, "1.0.72", listOf("Faster chats"))
            // A dialog that must not appear can't be waited for, so this idles about a second
            // before asserting zero.
            repeat(10) { Thread.sleep(100); ShadowLooper.idleMainLooper(); compose.waitForIdle() }
            assertEquals(0, dialogs("1.0.72"))
            // A later release is still offered.
            stub.server.publishRelease(73, "1.0.73", listOf("Stories"))
            // Version 73 showing proves announcements still arrive, so the zero above is
            // meaningful.
            waitUntil { dialogs("1.0.73") == 1 }
        }
    }
}
