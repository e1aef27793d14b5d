package com.telrenor.app.start

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telrenor.app.MainActivity
import com.telrenor.app.VyomApplication
import com.telrenor.stub.StubServer
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The README's start: the stub server on a free port, the app (MainActivity, with Robolectric as
 * Android) pointed at it, and what the first screen shows printed to the console.
 */
@RunWith(AndroidJUnit4::class)
class StartTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun startShowsSignIn() {
        val server = StubServer()
        server.start()
        val app = ApplicationProvider.getApplicationContext<VyomApplication>()
        app.sessionManager.setServerUrl(server.baseUrl)
        app.sessionManager.setWsUrl(server.wsUrl)
        println("Stub server: ${server.baseUrl}")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("Welcome back")).fetchSemanticsNodes().isNotEmpty() }
            val texts = compose.onAllNodes(isRoot()).fetchSemanticsNodes(atLeastOneRootRequired = true)
                .flatMap { root -> generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten() }
                .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
            println("First screen shows:")
            texts.forEach { println("  $it") }
            compose.onNodeWithText("Sign In").assertExists()
        }
        server.shutdown()
    }
}
