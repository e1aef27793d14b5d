package com.telrenor.app.start

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telrenor.app.MainActivity
import com.telrenor.app.VyomApplication
import com.telrenor.app.core.update.AppUpdateManager
import com.telrenor.stub.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** A release announced by the server prompts once; "Later" keeps it from coming back. */
@RunWith(AndroidJUnit4::class)
class UpdateDialogTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val server = StubServer()
    private lateinit var app: VyomApplication

    @Before fun setUp() {
        server.start()
        app = ApplicationProvider.getApplicationContext()
        app.sessionManager.setServerUrl(server.baseUrl)
        app.sessionManager.setWsUrl(server.wsUrl)
    }

    @After fun tearDown() {
        app.webSocketManager.disconnect()
        server.shutdown()
    }

    private fun dialogCount() = compose.onAllNodes(hasText("Version 1.0.72")).fetchSemanticsNodes().size

    @Test fun announcedUpdateShowsOnceAndNotAfterLater() {
        signUpThroughApi(app, server, "nia@example.com", "nia")
        server.publishRelease(72, "1.0.72", listOf("Faster chats"))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitUntil(10_000) { dialogCount() > 0 }
            compose.onNodeWithText("• Faster chats").assertExists()
            assertEquals(1, dialogCount())
            compose.onNodeWithText("Later").performClick()
            compose.waitUntil(5_000) { dialogCount() == 0 }
            assertTrue(AppUpdateManager.isUpdateDismissed(app, 72))
            // The next resume checks the server again; the dismissed version stays hidden.
            scenario.moveToState(Lifecycle.State.STARTED)
            scenario.moveToState(Lifecycle.State.RESUMED)
            repeat(10) { Thread.sleep(100); compose.waitForIdle() }
            assertEquals(0, dialogCount())
        }
    }
}
