/*
 * Checks two SessionManager rules. Server and socket URLs naming server.example are kept, while
 * others give way to the defaults, including a bad value already sitting in storage. Login state
 * needs both a token and a user, outlives a new instance built on the same context, and is removed
 * by clearSession.
 */
package com.telrenor.app.core.storage

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.telrenor.app.data.models.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionManagerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun serverAndSocketUrlsMustNameServerExample() {
        val session = SessionManager(context)
        session.setServerUrl("http://127.0.0.1:8080/server.example/")
        assertEquals("http://127.0.0.1:8080/server.example/", session.getServerUrl())
        // A URL for another host is not kept; the getter returns the default instead.
        session.setServerUrl("https://elsewhere.test")
        assertEquals("https://server.example", session.getServerUrl())

        // A stored value that breaks the rule is replaced by the default and written back.
        val prefs = context.getSharedPreferences("chitter_session_prefs", Context.MODE_PRIVATE)
        // Written straight to the prefs file, bypassing the setter; commit makes it synchronous,
        // so the value is stored before getWsUrl reads it.
        prefs.edit().putString("ws_url", "ws://elsewhere.test/ws").commit()
        assertEquals("wss://server.example/ws", session.getWsUrl())
        assertEquals("wss://server.example/ws", prefs.getString("ws_url", null))
    }

    @Test
    fun loggedInNeedsTokenAndUserAndSurvivesRestart() {
        val session = SessionManager(context)
        session.setToken("jwt-1")
        // A token alone does not count as logged in.
        assertFalse(session.isLoggedIn())

        session.setCurrentUser(User(id = "u1", username = "asha", displayName = "Asha"))
        assertTrue(session.isLoggedIn())

        // A fresh instance on the same context sees only what was persisted, so this checks
        // storage, not in-memory state.
        val restarted = SessionManager(context)
        assertTrue(restarted.isLoggedIn())
        assertEquals("Asha", restarted.getCurrentUser()?.displayName)

        restarted.clearSession()
        // Checked through yet another new instance, so clearSession must have reached storage.
        assertFalse(SessionManager(context).isLoggedIn())
    }
}
