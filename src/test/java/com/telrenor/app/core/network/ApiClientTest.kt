/*
 * Checks that ApiClient sends the stored token as a bearer header, resolves request paths under
 * the configured server URL, and follows a URL change made after the client was built. Two
 * MockWebServers act as the old and the new server. The session points at the first, one call is
 * made, the URL moves to the second, and the paths and request counts show which server got each
 * call. The decoded conversation is checked too, for its derived title and other member.
 */
package com.telrenor.app.core.network

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.telrenor.app.core.storage.SessionManager
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiClientTest {
    private val first = MockWebServer()
    private val second = MockWebServer()

    /**
     * Both servers are shut down after each test, whichever assertion failed.
     */
    @After
    fun stop() {
        first.shutdown()
        second.shutdown()
    }

    @Test
    fun sendsTokenAndFollowsServerUrlChanges() = runBlocking {
        // The title is empty, so the asserted title "Ravi" and other member "u2" come from the
        // member whose id is not "me".
        val chats = """{"success":true,"error":null,"conversations":[{"id":"c1","type":"DIRECT","title":"",
            "members":[{"id":"me","display_name":"Me"},{"id":"u2","username":"ravi","display_name":"Ravi","avatar_url":"/a.png"}]}]}"""
        first.enqueue(MockResponse().setBody(chats))
        second.enqueue(MockResponse().setBody("""{"success":true,"conversations":[],"error":null}"""))
        val session = SessionManager(ApplicationProvider.getApplicationContext())
        session.setToken("jwt-7")
        // No trailing slash here, yet the path below is still "/server.example/chats".
        session.setServerUrl(first.url("/server.example").toString())
        val client = ApiClient(session)

        val conversation = client.apiService.getConversations().body()!!.conversations.single()
        val request = first.takeRequest()
        assertEquals("/server.example/chats", request.path)
        assertEquals("Bearer jwt-7", request.getHeader("Authorization"))
        assertEquals("Ravi", conversation.getEffectiveTitle("me"))
        assertEquals("u2", conversation.getEffectiveOtherMember("me")?.userId)

        // This URL has a trailing slash, and the expected path is the same, so both forms resolve
        // alike.
        session.setServerUrl(second.url("/server.example/").toString())
        // getApiService() after the change must target the new URL; first.requestCount staying at
        // 1 shows the old server got nothing more.
        client.getApiService().getConversations()
        assertEquals("/server.example/chats", second.takeRequest().path)
        assertEquals(1, first.requestCount)
    }
}
