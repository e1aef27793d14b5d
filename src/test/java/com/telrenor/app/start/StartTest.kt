/*
 * Starts the app signed out against the stub server, waits for the welcome text, dumps every text
 * in the semantics tree, then requires a Sign In text.
 */
package com.telrenor.app.start

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telrenor.app.MainActivity
import com.telrenor.app.testing.StubServerRule
import com.telrenor.app.testing.waitOnMain
import kotlinx.coroutines.Dispatchers
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The README's start: the stub server on a free port, the app (MainActivity, with Robolectric as
 * Android) pointed at it, and what the first screen shows printed to the console.
 */
@RunWith(AndroidJUnit4::class)
class StartTest {
    /**
     * Order 0 lets the stub rule start the server and set the session URLs before order 1 launches
     * MainActivity.
     */
    @get:Rule(order = 0) val stub = StubServerRule()
    @OptIn(ExperimentalTestApi::class) @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>(Dispatchers.Main)

    /**
     * Collects texts depth first, taking a node's own Text entries (none when unset) before each
     * child's, so parents print above their children.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    @Test fun startShowsSignIn() {
        println("Stub server: ${stub.server.baseUrl}")
        // Without this wait the dump could run before the first screen is composed; it fails after
        // 10 seconds.
        compose.waitOnMain { compose.onAllNodes(hasText("Welcome back")).fetchSemanticsNodes().isNotEmpty() }
        println("First screen shows:")
        compose.onAllNodes(isRoot()).fetchSemanticsNodes().flatMap { texts(it) }.forEach { println("  $it") }
        compose.onNodeWithText("Sign In").assertExists()
    }
}
