/*
 * Launches MainActivity with one signed-in user and checks that home lists a peer's chat and that
 * tapping the peer's name opens that conversation.
 */
package com.telrenor.app.home

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telrenor.app.MainActivity
import com.telrenor.app.testing.StubServerRule
import kotlinx.coroutines.Dispatchers
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Home as the app reaches it: signed in, MainActivity opens home, and a chat opens from its list. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeNavigationTest {
    @get:Rule(order = 0) val stub = StubServerRule(signedInAs = "Alice")
    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>(Dispatchers.Main)

    @Test fun homeOpensAChatFromItsList() {
        stub.newUser("Bob").directChat(stub.me, "lunch at one?")
        compose.waitForText("lunch at one?")
        compose.clickText("Bob")
        // Waiting for home's title to leave the tree proves navigation left home before the
        // message is looked for again on the chat screen.
        compose.waitForText("Chitter", gone = true)
        compose.waitForText("lunch at one?")
    }
}
