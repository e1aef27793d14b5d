/*
 * Exercises sign-up, sign-in, password reset and server error messages through MainActivity,
 * against a stub server that starts with no session. Helpers type into fields found by their label
 * text and click buttons found by their text. Every wait idles the main looper between checks so
 * that server replies delivered there get handled. Codes are read from the server's record of the
 * last code sent to an address, so tests go through the real code path. The resend test holds
 * Compose's clock to jump past cooldowns.
 */
package com.telrenor.app.start

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telrenor.app.MainActivity
import com.telrenor.app.testing.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Sign-up, sign-in, password reset and the server's errors, through MainActivity against the stub server. */
@RunWith(AndroidJUnit4::class)
class AuthTest {
    /**
     * Built with no signed-in user; every test expects the activity to open on sign-in.
     */
    @get:Rule(order = 0) val stub = StubServerRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()
    private val session get() = stub.app.sessionManager

    /** Replies resume on the main looper, which compose's waitUntil alone does not run. */
    private fun waitUntil(condition: () -> Boolean) = compose.waitUntil(10_000) { ShadowLooper.idleMainLooper(); condition() }
    private fun waitFor(text: String) = waitUntil { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Looks only at the latest toast, so an earlier match no longer counts once another toast has
     * shown.
     */
    private fun waitForToast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }
    /**
     * Finds the field by its label and replaces its whole content.
     */
    private fun type(field: String, value: String) = compose.onNodeWithText(field).performTextReplacement(value)
    /**
     * Scrolls first so that buttons below the visible area can be clicked.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    private fun signIn(email: String, password: String) {
        waitFor("Welcome back")
        type("Email", email)
        type("Password", password)
        click("Sign In")
    }

    /** From the sign-in screen to the code step of sign-up for [email]. */
    private fun startSignUp(email: String) {
        waitFor("Welcome back")
        click("Create account")
        type("Email", email)
        // Only sends the request; callers then wait for the code step or for an error toast.
        click("Send Verification Code")
    }

    /** Signs up with the last code the server sent to [email]. */
    private fun completeSignUp(email: String, name: String, username: String) {
        // !! fails the test here if the server recorded no code for this address.
        type("Verification Code", stub.server.lastOtpFor(email)!!)
        type("Display Name", name)
        type("Username", username)
        type("Password", "secret123")
        click("Complete & Set Password")
    }

    /** The session is gone (as after a logout); the app is started anew. */
    private fun restartSignedOut(): ActivityScenario<MainActivity> {
        // The session is cleared before the old activity closes; the caller must close the
        // returned scenario, as the use block does.
        session.clearSession()
        compose.activityRule.scenario.close()
        return ActivityScenario.launch(MainActivity::class.java)
    }

    @Test fun newUserSignsUpWithTheCodeAndIsSignedIn() {
        startSignUp("asha@mail.test")
        waitFor("Verification Code")
        completeSignUp("asha@mail.test", "Asha Rao", "asha")
        // Polled, since the sign-up reply is handled on the main looper.
        waitUntil { session.isLoggedIn() }
        assertEquals("Asha Rao", session.getCurrentUser()?.displayName)
        // The email verification step must leave the screen once the user is signed in.
        waitUntil { compose.onAllNodes(hasText("Verify your email")).fetchSemanticsNodes().isEmpty() }
    }

    @Test fun signsInAgainAfterTheSessionIsCleared() {
        val ravi = stub.newUser("Ravi")
        signIn(ravi.email, "secret123")
        waitUntil { session.isLoggedIn() }
        restartSignedOut().use {
            signIn(ravi.email, "secret123")
            waitUntil { session.isLoggedIn() }
            assertEquals(ravi.id, session.getCurrentUser()?.id)
            // The welcome toast names the user who signed in.
            assertEquals("Welcome back, Ravi!", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test fun wrongPasswordShowsTheServerError() {
        val mina = stub.newUser("Mina")
        signIn(mina.email, "not-her-password")
        waitForToast("Invalid email or password")
        // The error leaves the session signed out.
        assertFalse(session.isLoggedIn())
    }

    @Test fun signUpWithARegisteredEmailShowsTheServerError() {
        val dev = stub.newUser("Dev")
        startSignUp(dev.email)
        waitForToast("An account with this email already exists. Please sign in.")
    }

    @Test fun forgotPasswordSetsANewPasswordThatSignsIn() {
        val lee = stub.newUser("Lee")
        waitFor("Welcome back")
        click("Forgot password?")
        type("Email", lee.email)
        click("Send Reset OTP")
        waitFor("Reset Code")
        type("Reset Code", stub.server.lastOtpFor(lee.email)!!)
        type("New Password", "newpass456")
        click("Reset Password & Sign In")
        // Resetting returns to sign-in, where the new password must then work.
        signIn(lee.email, "newpass456")
        waitUntil { session.isLoggedIn() }
    }

    @Test fun codeIsResentAfterTheCooldownAndTheNewCodeSignsUp() {
        startSignUp("kai@mail.test")
        // The resend button shows a 60 s countdown right after the first code is sent.
        waitFor("Resend in 60s")
        compose.onNodeWithText("Resend in 60s").performScrollTo()
        val first = stub.server.lastOtpFor("kai@mail.test")
        // The main clock is held while each cooldown runs out, so a countdown cannot keep Compose busy.
        compose.mainClock.autoAdvance = false
        // 65 s passes the 60 s cooldown, so the countdown gives way to the Resend OTP button.
        compose.mainClock.advanceTimeBy(65_000)
        compose.onNodeWithText("Resend OTP").performClick()
        waitForToast("OTP resent to your email")
        // A resend must issue a new code, not repeat the first one.
        assertNotEquals(first, stub.server.lastOtpFor("kai@mail.test"))
        // The second cooldown runs out before auto advance is turned back on, so no countdown is
        // left running while sign-up completes.
        compose.mainClock.advanceTimeBy(65_000)
        compose.mainClock.autoAdvance = true
        completeSignUp("kai@mail.test", "Kai", "kai")
        waitUntil { session.isLoggedIn() }
    }

    @Test fun passwordIsHiddenUntilShown() {
        waitFor("Welcome back")
        type("Password", "secret123")
        // While hidden, the typed password must not be found as plain text.
        assertEquals(0, compose.onAllNodes(hasText("secret123")).fetchSemanticsNodes().size)
        // The visibility toggle is the clickable node inside the password field.
        compose.onNode(hasClickAction() and hasAnyAncestor(hasText("Password"))).performClick()
        compose.onNodeWithText("secret123").assertExists()
    }
}
