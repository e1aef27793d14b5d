// A stand-in for the app's server, for tests and local runs: HTTP and WebSocket on a loopback port (OkHttp MockWebServer).
package com.telrenor.stub

import java.net.InetAddress
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/**
 * Serves the app's REST paths and its WebSocket under `/server.example/` (the app only accepts server
 * URLs containing "server.example") and the release file at [releaseUrl]. Port 0 picks a free port.
 */
class StubServer(private val port: Int = 0, private val host: String = "127.0.0.1") {
    private val store = Store()
    private val routes = Routes(store)
    private val realtime = Realtime(store)
    private val server = MockWebServer()

    /** REST base URL, e.g. http://127.0.0.1:PORT/server.example/ (for SessionManager.setServerUrl). */
    lateinit var baseUrl: String
        private set

    /** WebSocket URL, e.g. ws://127.0.0.1:PORT/server.example/ws (for SessionManager.setWsUrl). */
    lateinit var wsUrl: String
        private set

    /** Release file URL, e.g. http://127.0.0.1:PORT/app-downloads.example/release.json (for SessionManager.setReleaseUrl). */
    lateinit var releaseUrl: String
        private set

    /** Starts listening and returns [baseUrl]. */
    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
        server.start(InetAddress.getByName(host), port)
        baseUrl = "http://$host:${server.port}/server.example/"
        wsUrl = "ws://$host:${server.port}/server.example/ws"
        releaseUrl = "http://$host:${server.port}/app-downloads.example/release.json"
        return baseUrl
    }

    fun shutdown() {
        synchronized(store) { store.sockets.values.flatten() }.forEach { it.close(1001, "Server shutting down") }
        server.shutdown()
    }

    /** The last one-time code mailed to this address (sign-up or password reset), as written to the log. */
    fun lastOtpFor(email: String): String? = synchronized(store) { store.lastOtps[email.trim().lowercase()] }

    /** Seeds a finished call into both users' call history; status is MISSED, REJECTED or COMPLETED. */
    fun addCallLog(
        callerId: String, calleeId: String, callType: String = "VOICE", status: String = "COMPLETED", durationSeconds: Int = 0
    ): String = synchronized(store) {
        val now = store.now()
        val call = CallRec(newId(), callerId, calleeId, callType, now - durationSeconds * 1000L)
        if (status == "COMPLETED") {
            call.acceptedAt = call.startedAt
            call.connectedAt = call.startedAt
        }
        call.state = "ENDED"
        call.status = status
        call.endedAt = now
        store.calls[call.callId] = call
        call.callId
    }

    /** An administrator's announcement: SYSTEM_NOTIFICATION to every connected user. */
    fun announce(title: String, content: String) = synchronized(store) {
        val event = mapOf("type" to "SYSTEM_NOTIFICATION", "id" to newId(), "title" to title, "content" to content, "timestamp" to iso(store.now()))
        store.sockets.keys.toList().forEach { store.send(it, event) }
    }

    /** An administrator's release: answered by admin/version and the release file, and pushed as APP_UPDATE_AVAILABLE to every connected user. */
    fun publishRelease(
        versionCode: Int, versionName: String, changelog: List<String>, forceUpdate: Boolean = false,
        downloadUrl: String = "https://updates.example/app.apk", title: String = "Chitter Update Available"
    ) = synchronized(store) {
        store.release = ReleaseRec(versionCode, versionName, downloadUrl, title, changelog, forceUpdate)
        val event = mapOf(
            "type" to "APP_UPDATE_AVAILABLE", "versionCode" to versionCode, "versionName" to versionName,
            "downloadUrl" to downloadUrl, "title" to title, "changelog" to changelog, "forceUpdate" to forceUpdate
        )
        store.sockets.keys.toList().forEach { store.send(it, event) }
    }

    private fun handle(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        val method = request.method ?: "GET"
        var segments = url.pathSegments.filter { it.isNotEmpty() }
        if (segments.firstOrNull() == "server.example") segments = segments.drop(1)
        if (segments == listOf("ws") && request.getHeader("Upgrade").equals("websocket", ignoreCase = true)) {
            return realtime.upgrade(url.queryParameter("token"))
        }
        if ((method == "GET" || method == "HEAD") && segments.size >= 2 && segments[0] == "uploads") {
            return serveFile(segments[1], request.getHeader("Range"), method == "HEAD")
        }
        val token = request.getHeader("Authorization")?.removePrefix("Bearer")?.trim()?.ifEmpty { null }
        val (code, body) = try {
            synchronized(store) {
                routes.handle(
                    method, segments, url, request.body.readByteArray(), request.getHeader("Content-Type"), token,
                    request.getHeader("Host") ?: "$host:${server.port}"
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            500 to mapOf("success" to false, "error" to (e.message ?: e.toString()))
        }
        return MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(store.gson.toJson(body))
    }

    /** Uploaded files, with single byte ranges for media players. */
    private fun serveFile(id: String, range: String?, headOnly: Boolean): MockResponse {
        val file = synchronized(store) { store.media[id] }
            ?: return MockResponse().setResponseCode(404).setBody("""{"success":false,"error":"File not found"}""")
        val total = file.bytes.size.toLong()
        var start = 0L
        var end = total - 1
        val match = range?.let { Regex("bytes=(\\d*)-(\\d*)").matchEntire(it.trim()) }
        if (match != null) {
            val (from, to) = match.destructured
            if (from.isEmpty()) {
                start = (total - (to.toLongOrNull() ?: 0L)).coerceAtLeast(0L)
            } else {
                start = from.toLongOrNull() ?: total
                to.toLongOrNull()?.let { end = minOf(it, total - 1) }
            }
            if (start > end) return MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */$total")
        }
        val response = MockResponse().setResponseCode(if (match != null) 206 else 200)
            .setHeader("Content-Type", file.mimeType).setHeader("Accept-Ranges", "bytes")
        if (match != null) response.setHeader("Content-Range", "bytes $start-$end/$total")
        val length = (end - start + 1).coerceAtLeast(0L)
        return if (headOnly) response.setHeader("Content-Length", length)
        else response.setBody(Buffer().write(file.bytes, start.toInt(), length.toInt()))
    }
}
