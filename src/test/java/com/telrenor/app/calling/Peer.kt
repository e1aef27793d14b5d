package com.telrenor.app.calling

import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.telrenor.app.VyomApplication
import com.telrenor.stub.StubServer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.robolectric.Shadows.shadowOf

/**
 * A second user of the stub server, outside the app: signs up over REST and talks on its own
 * WebSocket, as the other party's phone would.
 */
class Peer(private val server: StubServer, name: String) {
    private val http = OkHttpClient()
    private val gson = Gson()
    private val frames = LinkedBlockingQueue<JsonObject>()
    val token: String
    val id: String
    private var socket: WebSocket? = null

    init {
        val email = "$name@example.com"
        call("POST", "auth/send-otp", mapOf("email" to email, "type" to "verification"), null)
        val body = call(
            "POST", "auth/verify-and-set-password",
            mapOf("identifier" to email, "otp" to server.lastOtpFor(email)!!, "password" to "secret123", "displayName" to name, "username" to name),
            null
        )
        token = body.get("token").asString
        id = body.getAsJsonObject("user").get("id").asString
    }

    fun rest(method: String, path: String, body: Map<String, Any?>? = null): JsonObject = call(method, path, body, token)

    private fun call(method: String, path: String, body: Map<String, Any?>?, auth: String?): JsonObject {
        val request = Request.Builder().url(server.baseUrl + path)
            .method(method, (body ?: if (method == "GET") null else emptyMap<String, Any?>())?.let { gson.toJson(it).toRequestBody("application/json".toMediaType()) })
            .apply { if (auth != null) header("Authorization", "Bearer $auth") }
            .build()
        http.newCall(request).execute().use { return JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    fun connect(): Peer {
        val opened = LinkedBlockingQueue<Boolean>()
        socket = http.newWebSocket(Request.Builder().url("${server.wsUrl}?token=$token").build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) { opened.add(true) }
            override fun onMessage(webSocket: WebSocket, text: String) { frames.add(JsonParser.parseString(text).asJsonObject) }
        })
        check(opened.poll(10, TimeUnit.SECONDS) == true) { "peer socket did not open" }
        return this
    }

    fun send(frame: Map<String, Any?>) {
        socket!!.send(gson.toJson(frame))
    }

    /**
     * The next frame of this type, skipping others; fails after 10 s. Tests run on the main thread,
     * so its queue is run while waiting, letting the app handle its own events meanwhile.
     */
    fun await(type: String): JsonObject {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val frame = frames.poll(20, TimeUnit.MILLISECONDS) ?: continue
            if (frame.get("type").asString == type) return frame
        }
        error("no $type frame within 10 s")
    }

    /** Makes this peer and the app's signed-in user friends, as accepting a friend request does. */
    fun befriend(app: VyomApplication) {
        kotlinx.coroutines.runBlocking { app.apiClient.apiService.sendFriendRequest(mapOf("targetUserId" to id)) }
        val requestId = rest("GET", "contacts/requests").getAsJsonArray("received")[0].asJsonObject.get("request_id").asString
        rest("POST", "contacts/requests/$requestId/accept")
    }

    /** An SDP in the form the app's WebRTC layer reads, with ICE credentials ufrag. */
    fun sdp(type: String, ufrag: String, video: Boolean = false): Map<String, String> {
        val media = listOfNotNull("audio", if (video) "video" else null).mapIndexed { i, kind ->
            "m=$kind 9 UDP/TLS/RTP/SAVPF 0\r\na=mid:$i\r\na=ice-ufrag:$ufrag\r\na=ice-pwd:${ufrag}pwd\r\n"
        }.joinToString("")
        return mapOf("type" to type, "sdp" to "v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n$media")
    }

    /** A host candidate for the ICE credentials ufrag. */
    fun sendCandidate(callId: String, ufrag: String) = send(mapOf(
        "type" to "CALL_ICE_CANDIDATE", "callId" to callId, "sdpMid" to "0", "sdpMLineIndex" to 0,
        "candidate" to "candidate:1 1 udp 2122260223 127.0.0.1 50000 typ host ufrag $ufrag"
    ))

    fun close() {
        socket?.cancel()
    }
}

/** Starts a stub server, points the app at it and signs the app's user up, as a finished sign-up leaves it. */
fun startSignedInApp(name: String): Pair<StubServer, VyomApplication> {
    val server = StubServer().apply { start() }
    val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<VyomApplication>()
    app.sessionManager.setServerUrl(server.baseUrl)
    app.sessionManager.setWsUrl(server.wsUrl)
    val email = "$name@example.com"
    kotlinx.coroutines.runBlocking {
        val api = app.apiClient.apiService
        api.sendOtp(mapOf("email" to email, "type" to "verification"))
        val body = api.verifyAndSetPassword(
            mapOf(
                "identifier" to email, "otp" to server.lastOtpFor(email)!!, "password" to "secret123",
                "displayName" to name, "username" to name, "deviceName" to "test"
            )
        ).body()!!
        app.sessionManager.setToken(body.token)
        app.sessionManager.setCurrentUser(body.user)
    }
    return server to app
}
