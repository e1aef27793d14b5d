package com.telrenor.app.start

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telrenor.app.MainActivity
import com.telrenor.app.VyomApplication
import com.telrenor.stub.StubServer
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestCoroutineScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/** Sign-in, sign-up, password reset and their server errors, through MainActivity against the stub server. */
@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
class AuthTest {
    @get:Rule val compose = createEmptyComposeRule(TestCoroutineScheduler().let { it + StandardTestDispatcher(it) })
    private val server = StubServer()
    private lateinit var app: VyomApplication
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before fun setUp() {
        server.start()
        app = ApplicationProvider.getApplicationContext()
        app.sessionManager.setServerUrl(server.baseUrl)
        app.sessionManager.setWsUrl(server.wsUrl)
    }

    @After fun tearDown() {
        scenario?.close()
        app.webSocketManager.disconnect()
        server.shutdown()
    }

    private fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor("Welcome back")
    }

    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun type(field: String, value: String) = compose.onNodeWithText(field).performTextReplacement(value)
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    private fun signUp(email: String, username: String, password: String) {
        click("Create account")
        type("Email", email)
        click("Send Verification Code")
        waitFor("Verification Code")
        type("Verification Code", server.lastOtpFor(email)!!)
        type("Display Name", "Asha Rao")
        type("Username", username)
        type("Password", password)
        click("Complete & Set Password")
        compose.waitUntil(10_000) { app.sessionManager.isLoggedIn() }
    }

    private fun signIn(email: String, password: String) {
        type("Email", email)
        type("Password", password)
        click("Sign In")
    }

    private fun waitForToast(text: String) = compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == text }

    @Test fun newUserSignsUpWithTheCodeAndIsSignedIn() {
        launch()
        signUp("asha@example.com", "asha", "secret123")
        assertEquals("asha", app.sessionManager.getCurrentUser()?.username)
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Verify your email")).fetchSemanticsNodes().isEmpty() }
    }

    @Test fun signsInAgainAfterTheSessionIsCleared() {
        launch()
        signUp("ravi@example.com", "ravi", "secret123")
        scenario!!.close()
        app.sessionManager.clearSession()
        launch()
        signIn("ravi@example.com", "secret123")
        compose.waitUntil(10_000) { app.sessionManager.isLoggedIn() }
        waitForToast("Welcome back, Asha Rao!")
    }

    @Test fun wrongPasswordShowsTheServerError() {
        launch()
        signUp("mina@example.com", "mina", "secret123")
        scenario!!.close()
        app.sessionManager.clearSession()
        launch()
        signIn("mina@example.com", "wrong-pass")
        waitForToast("Invalid email or password")
        assertTrue(!app.sessionManager.isLoggedIn())
    }

    @Test fun signUpWithARegisteredEmailShowsTheServerError() {
        launch()
        signUp("dev@example.com", "dev", "secret123")
        scenario!!.close()
        app.sessionManager.clearSession()
        launch()
        click("Create account")
        type("Email", "dev@example.com")
        click("Send Verification Code")
        waitForToast("An account with this email already exists. Please sign in.")
    }

    @Test fun forgotPasswordSetsANewPasswordThatSignsIn() {
        launch()
        signUp("lee@example.com", "lee", "secret123")
        scenario!!.close()
        app.sessionManager.clearSession()
        launch()
        click("Forgot password?")
        type("Email", "lee@example.com")
        click("Send Reset OTP")
        waitFor("Reset Code")
        type("Reset Code", server.lastOtpFor("lee@example.com")!!)
        type("New Password", "newpass456")
        click("Reset Password & Sign In")
        waitFor("Welcome back")
        signIn("lee@example.com", "newpass456")
        compose.waitUntil(10_000) { app.sessionManager.isLoggedIn() }
    }
}
