package com.telrenor.app.testing

import android.os.Looper
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.telrenor.app.VyomApplication
import com.telrenor.app.data.models.User
import com.telrenor.stub.StubServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.rules.ExternalResource
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.Shadows.shadowOf

/**
 * Starts the stand-in server and points the app's SessionManager at it, before the activity rule runs
 * (use it as the outer rule: `@get:Rule(order = 0)`). With [signedInAs], a user of that name is signed up
 * on the server and stored in the app's session, as a sign-in leaves it.
 */
class StubServerRule(private val signedInAs: String? = null) : ExternalResource() {
    val server = StubServer()
    val app: VyomApplication get() = VyomApplication.instance
    lateinit var me: Peer
        private set

    override fun before() {
        runStalledComposeDispatcher()
        server.start()
        app.sessionManager.setServerUrl(server.baseUrl)
        app.sessionManager.setWsUrl(server.wsUrl)
        app.sessionManager.setReleaseUrl(server.releaseUrl)
        signedInAs?.let { me = newUser(it); signInApp(me) }
    }

    override fun after() {
        runCatching { app.webSocketManager.disconnect() }
        server.shutdown()
    }

    /** Signs a new user up through the server's REST API, as another device would. */
    fun newUser(name: String, password: String = "secret123"): Peer {
        val email = "${name.lowercase()}@mail.test"
        Peer.post(server.baseUrl, null, "auth/send-otp", mapOf("email" to email))
        val body = Peer.post(
            server.baseUrl, null, "auth/verify-and-set-password",
            mapOf("identifier" to email, "otp" to server.lastOtpFor(email), "password" to password,
                "displayName" to name, "username" to name.lowercase())
        )
        val user = Gson().fromJson(body.getAsJsonObject("user"), User::class.java)
        return Peer(server, user, email, body.get("token").asString)
    }

    fun signInApp(peer: Peer) {
        app.sessionManager.setToken(peer.token)
        app.sessionManager.setCurrentUser(peer.user)
    }
}

/**
 * Compose's AndroidUiDispatcher.Main lives as long as the JVM and posts one callback to the main looper for
 * the tasks it is given (among them applying state written outside composition). When a previous test
 * ended with that callback still queued, Robolectric dropped it with the queue, and the dispatcher never
 * posts again: every later test would wait for idle until it times out. This runs the callback's work.
 */
private fun runStalledComposeDispatcher() {
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    val callback = AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback").apply { isAccessible = true }
    (callback.get(dispatcher) as Runnable).run()
}

/** A second user, acting on the server directly through REST and its own WebSocket. */
class Peer(val server: StubServer, val user: User, val email: String, val token: String) {
    val id: String get() = user.id
    val events = CopyOnWriteArrayList<JsonObject>()
    private var socket: WebSocket? = null

    fun get(path: String): JsonObject = call("GET", path, null)
    fun post(path: String, body: Map<String, Any?> = emptyMap()): JsonObject = call("POST", path, body)
    fun call(method: String, path: String, body: Map<String, Any?>?): JsonObject = request(server.baseUrl, token, method, path, body)

    /** Sends a friend request to [other] and lets [other] accept it. */
    fun befriend(other: Peer) {
        post("contacts/requests", mapOf("targetUserId" to other.id))
        val requestId = other.get("contacts/requests").getAsJsonArray("received")
            .map { it.asJsonObject }.first { it.get("user_id").asString == id }.get("request_id").asString
        other.post("contacts/requests/$requestId/accept")
    }

    fun connect(): Peer {
        val latch = java.util.concurrent.CountDownLatch(1)
        socket = client.newWebSocket(Request.Builder().url("${server.wsUrl}?token=$token").build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) = latch.countDown()
            override fun onMessage(webSocket: WebSocket, text: String) {
                events.add(JsonParser.parseString(text).asJsonObject)
            }
        })
        latch.await(5, TimeUnit.SECONDS)
        return this
    }

    fun send(message: Map<String, Any?>) {
        socket!!.send(Gson().toJson(message))
    }

    /** Waits up to [timeoutMs] for an event of [type] that [match] accepts. */
    fun awaitEvent(type: String, timeoutMs: Long = 5000, match: (JsonObject) -> Boolean = { true }): JsonObject {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            events.firstOrNull { it.get("type")?.asString == type && match(it) }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no $type event; got ${events.map { it.get("type") }}")
    }

    companion object {
        private val client = OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build()
        private val json = "application/json".toMediaType()

        fun post(base: String, token: String?, path: String, body: Map<String, Any?>) = request(base, token, "POST", path, body)

        fun request(base: String, token: String?, method: String, path: String, body: Map<String, Any?>?): JsonObject {
            val requestBody = body?.let { Gson().toJson(it).toRequestBody(json) }
                ?: if (method == "GET" || method == "DELETE") null else "{}".toRequestBody(json)
            val builder = Request.Builder().url(base + path).method(method, requestBody)
            token?.let { builder.header("Authorization", "Bearer $it") }
            client.newCall(builder.build()).execute().use { response ->
                val text = response.body!!.string()
                check(response.isSuccessful) { "$method $path -> ${response.code}: $text" }
                return JsonParser.parseString(text).asJsonObject
            }
        }
    }
}

/**
 * Like waitUntil, but also runs the main thread's queue, where the app's coroutines on
 * Dispatchers.Main wait (tests run on the main thread), letting its clock move with real time.
 */
fun ComposeTestRule.waitOnMain(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        waitForIdle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met within $timeoutMs ms")
        Thread.sleep(20)
    }
}
