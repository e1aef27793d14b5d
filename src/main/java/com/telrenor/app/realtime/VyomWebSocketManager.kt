/*
 * Keeps one authenticated OkHttp WebSocket open to the realtime server, turns each JSON text frame
 * into a typed VyomRealtimeEvent and publishes it on eventsFlow, while connectionState reports the
 * link. connect() builds the URL from the SessionManager token and base URL, closes any previous
 * socket and installs a listener whose callbacks act only while their socket is still the current
 * one. A close or failure not started by disconnect() leads to scheduleReconnect(), which waits
 * with a growing delay and then calls connect() again; onAppForegrounded() skips that wait. The
 * socket reference, the intentional-close flag and the attempt counter are shared by these paths,
 * and connect(), disconnect(), isCurrent() and the reconnect check all lock on the instance.
 */
package com.telrenor.app.realtime

import android.os.Build
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telrenor.app.core.network.SslHelper
import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.data.models.ChannelPost
import com.telrenor.app.data.models.IceServerConfig
import com.telrenor.app.data.models.Message
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * The default scope runs on the IO dispatcher under a SupervisorJob, so a failing ping or
 * reconnect coroutine does not cancel the other coroutines launched in it.
 */
class VyomWebSocketManager(
    private val sessionManager: SessionManager,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
) {
    private val tag = "ChitterWebSocketManager"
    private val gson = Gson()

    /**
     * CONNECTING is set inside connect() before the socket reports anything, CONNECTED only in
     * onOpen, and DISCONNECTED by onClosing, onClosed, onFailure and disconnect().
     */
    enum class ConnectionState {
        DISCONNECTED, CONNECTING, CONNECTED
    }

    /**
     * The only socket whose callbacks are honoured; it is null after a close, a failure or
     * disconnect() until the next connect(). Volatile so send() on any thread sees the latest
     * assignment.
     */
    @Volatile private var webSocket: WebSocket? = null
    /**
     * Counts reconnect waits since the last successful open; it is reset to 0 by onOpen and by
     * onAppForegrounded(), and it sets the backoff delay.
     */
    private var reconnectAttempt = 0
    private var reconnectJob: Job? = null
    private var pingJob: Job? = null
    /**
     * Set by disconnect() and cleared by connect(); while it is true, onClosed, onFailure and
     * scheduleReconnect() start no new attempt.
     */
    @Volatile private var isIntentionalClose = false

    /**
     * sortedWith is a stable sort, so each address family keeps its system order: [v6a, v4a, v6b,
     * v4b] becomes [v4a, v4b, v6a, v6b].
     */
    private val ipv4FirstDns = object : Dns {
        override fun lookup(hostname: String): List<java.net.InetAddress> {
            return try {
                val addresses = Dns.SYSTEM.lookup(hostname)
                addresses.sortedWith { a, b ->
                    // Prioritize IPv4 by sorting Inet4Address before other addresses
                    when {
                        a is java.net.Inet4Address && b !is java.net.Inet4Address -> -1
                        a !is java.net.Inet4Address && b is java.net.Inet4Address -> 1
                        else -> 0
                    }
                }
            } catch (e: Exception) {
                Dns.SYSTEM.lookup(hostname)
            }
        }
    }

    /**
     * OkHttp sends protocol ping frames every 25 s and fails the socket when a pong is missing,
     * which reaches onFailure and then the reconnect path. A read timeout of 0 disables it, so a
     * quiet but open socket is not dropped, and each connect attempt is limited to 10 s.
     */
    private val okHttpClient = SslHelper.configureUniversalSsl(
        OkHttpClient.Builder()
            .dns(ipv4FirstDns)
            .pingInterval(25, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(0, TimeUnit.MILLISECONDS)
    ).build()

    /**
     * A StateFlow keeps only the latest value, so an observer may never see a brief CONNECTING
     * that quickly turns into DISCONNECTED.
     */
    private val _connectionState = MutableStateFlow(ConnectionState.DISCONNECTED)
    val connectionState: StateFlow<ConnectionState> = _connectionState.asStateFlow()

    /**
     * With replay 0, events emitted before a collector subscribes are lost. The 64-slot buffer
     * lets tryEmit succeed without suspending until 64 events wait on a slow collector; after
     * that, tryEmit returns false and the event is dropped.
     */
    private val _eventsFlow = MutableSharedFlow<VyomRealtimeEvent>(replay = 0, extraBufferCapacity = 64)
    val eventsFlow: SharedFlow<VyomRealtimeEvent> = _eventsFlow.asSharedFlow()

    /**
     * Acts only when logged in and DISCONNECTED, so an attempt that is already CONNECTING is left
     * alone. The counter is reset so the next failure waits 2000 ms again, and the pending wait is
     * cancelled so it cannot fire a second connect() after this one.
     */
    fun onAppForegrounded() {
        if (sessionManager.isLoggedIn() && _connectionState.value == ConnectionState.DISCONNECTED) {
            Log.d(tag, "App returned to foreground, reconnecting WebSocket immediately...")
            reconnectAttempt = 0
            reconnectJob?.cancel()
            connect()
        }
    }

    @Synchronized
    fun connect() {
        // Without a token it returns before touching any state, so the state and any existing
        // socket stay as they are.
        val token = sessionManager.getToken() ?: return
        val baseWsUrl = sessionManager.getWsUrl()

        // Returns early only when the state is CONNECTED or CONNECTING and a socket exists; a
        // CONNECTING state with a null socket falls through and starts a fresh connection.
        if (_connectionState.value == ConnectionState.CONNECTED || _connectionState.value == ConnectionState.CONNECTING) {
            if (webSocket != null) {
                Log.d(tag, "WebSocket is already ${_connectionState.value}.")
                return
            }
        }

        val fullUrl = if (baseWsUrl.contains("?")) {
            "$baseWsUrl&token=$token"
        } else {
            "$baseWsUrl?token=$token&deviceId=android_${Build.MODEL}"
        }

        // The log line uses baseWsUrl rather than fullUrl, so the token does not appear in it.
        Log.d(tag, "Connecting to WebSocket: $baseWsUrl")
        _connectionState.value = ConnectionState.CONNECTING
        // Clearing the flag here lets the new socket's close or failure trigger reconnects again
        // after an earlier disconnect().
        isIntentionalClose = false

        // The heartbeat of the previous connection stops here; a new one starts only in onOpen.
        pingJob?.cancel()

        // The field is cleared before close(), so the old socket's later onClosing and onClosed
        // fail isCurrent and neither change the state nor schedule a second reconnect. Errors from
        // close() are ignored so that the new connection still starts.
        val oldWs = webSocket
        webSocket = null
        try {
            oldWs?.close(1000, "Reconnecting")
        } catch (e: Exception) {
            
        }

        val request = Request.Builder()
            .url(fullUrl)
            .build()

        // newWebSocket returns at once and connects in the background, with callbacks on OkHttp
        // threads. Because connect() holds the lock until this assignment is done, an early
        // callback blocks in isCurrent until the field points at its socket.
        webSocket = okHttpClient.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(ws: WebSocket, response: Response) {
                // A successful open resets the backoff, cancels any reconnect still waiting and
                // starts the app-level heartbeat.
                if (!isCurrent(ws)) return
                Log.d(tag, "WebSocket connection established.")
                _connectionState.value = ConnectionState.CONNECTED
                reconnectAttempt = 0
                reconnectJob?.cancel()
                startHeartbeatPing()
            }

            // Only text frames are handled; binary frames go to the listener's default no-op
            // overload.
            override fun onMessage(ws: WebSocket, text: String) {
                if (!isCurrent(ws)) return
                handleIncomingMessage(text)
            }

            // The peer has started the close handshake. The state drops at once, but the socket is
            // kept and any reconnect waits for onClosed.
            override fun onClosing(ws: WebSocket, code: Int, reason: String) {
                if (!isCurrent(ws)) return
                Log.d(tag, "WebSocket closing: $code / $reason")
                _connectionState.value = ConnectionState.DISCONNECTED
            }

            // Clears the socket and stops the heartbeat; a reconnect is scheduled unless
            // disconnect() set the flag.
            override fun onClosed(ws: WebSocket, code: Int, reason: String) {
                if (!isCurrent(ws)) return
                Log.d(tag, "WebSocket closed: $code / $reason")
                webSocket = null
                _connectionState.value = ConnectionState.DISCONNECTED
                pingJob?.cancel()

                if (!isIntentionalClose) {
                    scheduleReconnect()
                }
            }

            // Reached on connect errors, a missing pong, or a network loss, with the same cleanup
            // and reconnect rule as onClosed.
            override fun onFailure(ws: WebSocket, t: Throwable, response: Response?) {
                if (!isCurrent(ws)) return
                Log.e(tag, "WebSocket failure: ${t.message}")
                webSocket = null
                _connectionState.value = ConnectionState.DISCONNECTED
                pingJob?.cancel()

                if (!isIntentionalClose) {
                    scheduleReconnect()
                }
            }
        })
    }

    /**
     * The flag is set first so the locked check in scheduleReconnect() sees it. The field is
     * cleared so the closing socket's callbacks are ignored, and the state becomes DISCONNECTED
     * without waiting for the close handshake.
     */
    @Synchronized
    fun disconnect() {
        isIntentionalClose = true
        reconnectJob?.cancel()
        pingJob?.cancel()
        webSocket?.close(1000, "Intentional disconnect")
        webSocket = null
        _connectionState.value = ConnectionState.DISCONNECTED
    }

    /**
     * Read under the lock that connect() holds, so a callback that fires before connect() has
     * stored its new socket waits for it instead of taking the socket for a stale one.
     */
    @Synchronized
    private fun isCurrent(ws: WebSocket) = ws == webSocket

    /**
     * Gson writes the map as one JSON object. The result is false when there is no socket, and
     * also when OkHttp's send rejects it because the socket is closing or closed or its outgoing
     * queue is full.
     */
    fun send(payload: Map<String, Any>): Boolean {
        val json = gson.toJson(payload)
        return webSocket?.send(json) ?: false
    }

    /**
     * The first PING goes out 15 s after open and then every 15 s. The state is checked before
     * each delay, so after the state leaves CONNECTED at most one more send() is tried, and it
     * returns false once the socket is null. The job is also cancelled by connect(), disconnect(),
     * onClosed and onFailure.
     */
    private fun startHeartbeatPing() {
        pingJob?.cancel()
        pingJob = scope.launch {
            while (isActive && _connectionState.value == ConnectionState.CONNECTED) {
                delay(15000L)
                try {
                    send(mapOf("type" to "PING"))
                } catch (e: Exception) {}
            }
        }
    }

    /**
     * Returns early after disconnect() or logout, and cancels any earlier wait so only one pending
     * reconnect exists at a time.
     */
    private fun scheduleReconnect() {
        if (isIntentionalClose || !sessionManager.isLoggedIn()) return
        reconnectJob?.cancel()
        reconnectJob = scope.launch {
            // The delay grows with each attempt: attempt 1 waits 2000 ms, 2 waits 4000, 3 waits
            // 6000, 4 waits 8000, and 5 and later wait 10000.
            reconnectAttempt++
            val waitMs = (2000L * reconnectAttempt).coerceAtMost(10000L)
            Log.d(tag, "Scheduling auto-reconnect attempt #$reconnectAttempt in ${waitMs}ms...")
            delay(waitMs)
            
            // Checked under the lock that disconnect() holds, so a deliberate disconnect cannot
            // fall between this check and the reconnect.
            synchronized(this@VyomWebSocketManager) {
                // The CONNECTED check skips the attempt when a connection opened during the wait,
                // for example through onAppForegrounded(). Calling connect() here is allowed
                // because Kotlin monitors are reentrant for the thread holding the lock.
                if (!isIntentionalClose && sessionManager.isLoggedIn() && _connectionState.value != ConnectionState.CONNECTED) {
                    Log.d(tag, "Attempting auto-reconnect now...")
                    connect()
                }
            }
        }
    }

    /**
     * Gson reads the frame into a map, with JSON numbers as Double, objects as maps and arrays as
     * lists, hence the Number and Map casts. Missing or wrongly typed fields fall back to defaults
     * instead of failing, and any parse exception is caught at the end.
     */
    private fun handleIncomingMessage(json: String) {
        try {
            val mapType = object : TypeToken<Map<String, Any?>>() {}.type
            val messageMap: Map<String, Any?> = gson.fromJson(json, mapType)
            // Frames without a string "type" are dropped without logging.
            val type = messageMap["type"] as? String ?: return

            val event = when (type) {
                "CONNECTED" -> {
                    val userId = messageMap["userId"] as? String ?: ""
                    // A numeric serverTime is truncated to Long; when it is absent, the device
                    // clock is used.
                    val serverTime = (messageMap["serverTime"] as? Number)?.toLong() ?: System.currentTimeMillis()
                    VyomRealtimeEvent.Connected(userId, serverTime)
                }
                "MESSAGE_PINNED" -> {
                    val messageId = messageMap["messageId"] as? String ?: ""
                    val conversationId = messageMap["conversationId"] as? String ?: ""
                    val isPinned = messageMap["isPinned"] as? Boolean ?: false
                    VyomRealtimeEvent.MessagePinned(messageId, conversationId, isPinned)
                }
                "NEW_MESSAGE" -> {
                    val messageObj = messageMap["message"]
                    // The nested object is written back to JSON and parsed as Message so that Gson
                    // maps it onto the model class. The conversationId is taken from the top-level
                    // field, then from the parsed message, then from the raw "conversation_id"
                    // key, and otherwise is empty.
                    val messageJson = gson.toJson(messageObj)
                    val parsedMessage = gson.fromJson(messageJson, Message::class.java)
                    val conversationId = messageMap["conversationId"] as? String 
                        ?: parsedMessage?.conversationId 
                        ?: (messageMap["message"] as? Map<*, *>)?.get("conversation_id") as? String 
                        ?: ""
                    VyomRealtimeEvent.NewMessage(conversationId, parsedMessage!!)
                }
                "MESSAGE_EDITED" -> {
                    val messageId = messageMap["messageId"] as? String ?: ""
                    val conversationId = messageMap["conversationId"] as? String ?: ""
                    val content = messageMap["content"] as? String ?: ""
                    VyomRealtimeEvent.MessageEdited(messageId, conversationId, content)
                }
                "MESSAGE_DELETED" -> {
                    val messageId = messageMap["messageId"] as? String ?: ""
                    val conversationId = messageMap["conversationId"] as? String ?: ""
                    VyomRealtimeEvent.MessageDeleted(messageId, conversationId)
                }
                "MESSAGES_READ" -> {
                    val conversationId = messageMap["conversationId"] as? String ?: ""
                    val userId = messageMap["userId"] as? String ?: ""
                    // When lastMessageId is absent, messageId is used instead, and otherwise the
                    // value is empty.
                    val lastMessageId = messageMap["lastMessageId"] as? String ?: messageMap["messageId"] as? String ?: ""
                    VyomRealtimeEvent.MessagesRead(conversationId, userId, lastMessageId)
                }
                "MESSAGE_REACTION_ADDED" -> {
                    val messageId = messageMap["messageId"] as? String ?: ""
                    val conversationId = messageMap["conversationId"] as? String ?: ""
                    val userId = messageMap["userId"] as? String ?: ""
                    val reaction = messageMap["reaction"] as? String ?: ""
                    VyomRealtimeEvent.ReactionAdded(messageId, conversationId, userId, reaction)
                }
                "TYPING_START", "USER_TYPING" -> {
                    val conversationId = messageMap["conversationId"] as? String ?: ""
                    val userId = messageMap["userId"] as? String ?: ""
                    // TYPING_START always means typing, and USER_TYPING reads isTyping with a
                    // default of false; TYPING_STOP below always gives false.
                    val isTyping = if (type == "TYPING_START") true else messageMap["isTyping"] as? Boolean ?: false
                    VyomRealtimeEvent.TypingStatus(conversationId, userId, isTyping)
                }
                "TYPING_STOP" -> {
                    val conversationId = messageMap["conversationId"] as? String ?: ""
                    val userId = messageMap["userId"] as? String ?: ""
                    VyomRealtimeEvent.TypingStatus(conversationId, userId, false)
                }
                "LIVE_LOCATION_UPDATE" -> {
                    // Unlike most branches, the live-location messageId stays null when it is
                    // absent, and missing coordinates, accuracy, speed and heading become 0.
                    val messageId = messageMap["messageId"] as? String
                    val conversationId = messageMap["conversationId"] as? String ?: ""
                    val userId = messageMap["userId"] as? String ?: ""
                    val latitude = (messageMap["latitude"] as? Number)?.toDouble() ?: 0.0
                    val longitude = (messageMap["longitude"] as? Number)?.toDouble() ?: 0.0
                    val accuracy = (messageMap["accuracy"] as? Number)?.toFloat() ?: 0f
                    val speed = (messageMap["speed"] as? Number)?.toFloat() ?: 0f
                    val heading = (messageMap["heading"] as? Number)?.toFloat() ?: 0f
                    val updatedAt = messageMap["updatedAt"] as? String ?: ""
                    VyomRealtimeEvent.LiveLocationUpdated(messageId, conversationId, userId, latitude, longitude, accuracy, speed, heading, updatedAt)
                }
                "LIVE_LOCATION_STOPPED" -> {
                    val messageId = messageMap["messageId"] as? String
                    val conversationId = messageMap["conversationId"] as? String ?: ""
                    val userId = messageMap["userId"] as? String ?: ""
                    VyomRealtimeEvent.LiveLocationStopped(messageId, conversationId, userId)
                }
                "SYSTEM_NOTIFICATION", "ANNOUNCEMENT", "BROADCAST_NOTIFICATION" -> {
                    // A notification without an id gets a new random UUID, so the same
                    // notification delivered twice without an id yields two different ids.
                    val id = messageMap["id"] as? String ?: java.util.UUID.randomUUID().toString()
                    val title = messageMap["title"] as? String ?: "📢 Chitter Announcement"
                    val content = messageMap["content"] as? String ?: (messageMap["message"] as? String ?: "")
                    val createdAt = messageMap["timestamp"] as? String ?: ""
                    VyomRealtimeEvent.SystemNotification(id, title, content, createdAt)
                }
                "CALL_OFFER" -> {
                    val callId = messageMap["callId"] as? String ?: ""
                    val senderId = messageMap["senderId"] as? String ?: (messageMap["userId"] as? String ?: "")
                    // An offer prefers "sdp" over "sdpOffer", an answer below prefers "sdpAnswer"
                    // over "sdp", and an incoming call prefers "sdpOffer" over "sdp"; if neither
                    // key is present, the result is an empty map.
                    val sdp = (messageMap["sdp"] as? Map<String, Any>) ?: (messageMap["sdpOffer"] as? Map<String, Any>) ?: emptyMap()
                    VyomRealtimeEvent.CallOffer(callId, senderId, sdp)
                }
                "CALL_ANSWER", "CALL_ACCEPTED", "ACCEPTED" -> {
                    val callId = messageMap["callId"] as? String ?: ""
                    val calleeId = messageMap["calleeId"] as? String ?: (messageMap["targetId"] as? String ?: "")
                    val sdp = (messageMap["sdpAnswer"] as? Map<String, Any>) ?: (messageMap["sdp"] as? Map<String, Any>) ?: emptyMap()
                    VyomRealtimeEvent.CallAccepted(callId, calleeId, sdp)
                }
                "INVITE_SENT", "CALL_INVITE_SENT" -> {
                    val callId = messageMap["callId"] as? String ?: ""
                    val targetId = messageMap["calleeId"] as? String ?: (messageMap["targetId"] as? String ?: "")
                    val callType = messageMap["callType"] as? String ?: "VOICE"
                    // When iceServers is absent, toJson gives "null", which parses to null, so the
                    // single-server fallback list is used. An empty array instead yields an empty
                    // list, which is kept.
                    val iceJson = gson.toJson(messageMap["iceServers"])
                    val iceList = try {
                        gson.fromJson<List<IceServerConfig>?>(iceJson, object : TypeToken<List<IceServerConfig>>() {}.type)
                    } catch (e: Exception) { null }
                    val finalIceList = iceList ?: listOf(IceServerConfig("stun:stun.l.google.com:19302"))
                    VyomRealtimeEvent.CallInviteSent(callId, targetId, callType, finalIceList)
                }
                "RINGING", "CALL_RINGING" -> {
                    val callId = messageMap["callId"] as? String ?: ""
                    VyomRealtimeEvent.CallRinging(callId)
                }
                "CALL_MEDIA_STATE" -> {
                    val callId = messageMap["callId"] as? String ?: ""
                    val senderId = messageMap["senderId"] as? String ?: ""
                    val isAudioMuted = messageMap["isAudioMuted"] as? Boolean ?: false
                    // When the fields are missing, the sender is treated as unmuted with video
                    // enabled.
                    val isVideoEnabled = messageMap["isVideoEnabled"] as? Boolean ?: true
                    VyomRealtimeEvent.CallMediaState(callId, senderId, isAudioMuted, isVideoEnabled)
                }
                "ENDED", "CALL_ENDED", "CALL_END" -> {
                    val callId = messageMap["callId"] as? String ?: ""
                    val reason = messageMap["reason"] as? String ?: "Normal"
                    // A fractional duration is truncated by toInt: 12.9 becomes 12.
                    val durationSeconds = (messageMap["durationSeconds"] as? Number)?.toInt() ?: 0
                    VyomRealtimeEvent.CallEnded(callId, reason, durationSeconds)
                }
                "BUSY", "CALL_BUSY", "CALL_UNAVAILABLE" -> {
                    val callId = messageMap["callId"] as? String ?: ""
                    val reason = messageMap["reason"] as? String ?: "User busy"
                    VyomRealtimeEvent.CallBusy(callId, reason)
                }
                "ICE_CANDIDATE", "CALL_ICE_CANDIDATE" -> {
                    val callId = messageMap["callId"] as? String ?: ""
                    val senderId = messageMap["senderId"] as? String ?: (messageMap["userId"] as? String ?: "")
                    val sdpMid = messageMap["sdpMid"] as? String ?: ""
                    val sdpMLineIndex = (messageMap["sdpMLineIndex"] as? Number)?.toInt() ?: 0
                    val candidate = messageMap["candidate"] as? String ?: ""
                    VyomRealtimeEvent.CallIceCandidate(callId, senderId, sdpMid, sdpMLineIndex, candidate)
                }
                "USER_PRESENCE", "USER_STATUS_CHANGE" -> {
                    val userId = messageMap["userId"] as? String ?: ""
                    val isOnline = messageMap["isOnline"] as? Boolean ?: false
                    val lastActiveAt = messageMap["lastActiveAt"] as? String ?: (messageMap["timestamp"] as? String ?: "")
                    VyomRealtimeEvent.UserPresence(userId, isOnline, lastActiveAt)
                }
                "FRIEND_REQUEST_RECEIVED" -> {
                    // The request and its sender are nested objects with snake_case keys; a
                    // missing object becomes an empty map, so every field takes its default.
                    val requestMap = messageMap["request"] as? Map<String, Any?> ?: emptyMap<String, Any?>()
                    val requestId = requestMap["id"] as? String ?: ""
                    val senderMap = requestMap["sender"] as? Map<String, Any?> ?: emptyMap<String, Any?>()
                    val senderName = senderMap["display_name"] as? String ?: "User"
                    val senderUsername = senderMap["username"] as? String ?: ""
                    val senderAvatarUrl = senderMap["avatar_url"] as? String
                    VyomRealtimeEvent.FriendRequestReceived(requestId, senderName, senderUsername, senderAvatarUrl)
                }
                "FRIEND_REQUEST_ACCEPTED" -> {
                    val requestId = messageMap["requestId"] as? String ?: ""
                    val friendMap = messageMap["friend"] as? Map<String, Any?> ?: emptyMap<String, Any?>()
                    val id = friendMap["id"] as? String ?: ""
                    val name = friendMap["display_name"] as? String ?: "User"
                    val username = friendMap["username"] as? String ?: ""
                    val avatarUrl = friendMap["avatar_url"] as? String
                    VyomRealtimeEvent.FriendRequestAccepted(requestId, id, name, username, avatarUrl)
                }
                "CHANNEL_POST_NEW" -> {
                    val channelId = messageMap["channelId"] as? String ?: ""
                    val postJson = gson.toJson(messageMap["post"])
                    // If the post is absent or cannot be parsed, the branch yields null and no
                    // event is emitted.
                    val post = try { gson.fromJson(postJson, ChannelPost::class.java) } catch (e: Exception) { null }
                    if (post != null) {
                        VyomRealtimeEvent.ChannelPostNew(channelId, post)
                    } else null
                }
                "CHANNEL_POST_DELETED" -> {
                    val channelId = messageMap["channelId"] as? String ?: ""
                    val postId = messageMap["postId"] as? String ?: ""
                    VyomRealtimeEvent.ChannelPostDeleted(channelId, postId)
                }
                "CALL_INCOMING", "INCOMING_CALL" -> {
                    val callId = messageMap["callId"] as? String ?: ""
                    val callerId = messageMap["callerId"] as? String ?: ""
                    // Both the caller username and the display name fall back to callerName and
                    // then to "User".
                    val callerUsername = messageMap["callerUsername"] as? String ?: (messageMap["callerName"] as? String ?: "User")
                    val callerDisplayName = messageMap["callerDisplayName"] as? String ?: (messageMap["callerName"] as? String ?: "User")
                    val callerAvatarUrl = messageMap["callerAvatarUrl"] as? String ?: (messageMap["callerAvatar"] as? String)
                    val callType = messageMap["callType"] as? String ?: "VOICE"
                    val sdpOffer = (messageMap["sdpOffer"] as? Map<String, Any>) ?: (messageMap["sdp"] as? Map<String, Any>) ?: emptyMap()
                    val iceServersJson = gson.toJson(messageMap["iceServers"])
                    val iceServersList = try {
                        gson.fromJson<List<IceServerConfig>?>(iceServersJson, object : TypeToken<List<IceServerConfig>>() {}.type)
                    } catch (e: Exception) {
                        // A malformed list counts as none, so the fallback STUN server below is used.
                        null
                    }
                    val finalIceList = iceServersList ?: listOf(IceServerConfig("stun:stun.l.google.com:19302"))
                    VyomRealtimeEvent.CallIncoming(callId, callerId, callerUsername, callerDisplayName, callerAvatarUrl, callType, sdpOffer, finalIceList)
                }
                "REJECTED", "DECLINED", "CALL_REJECTED", "CALL_DECLINED" -> {
                    val callId = messageMap["callId"] as? String ?: ""
                    // The reason is taken from "reason", then "error", and otherwise is
                    // "Declined".
                    val declineReason = messageMap["reason"] as? String ?: (messageMap["error"] as? String ?: "Declined")
                    VyomRealtimeEvent.CallRejected(callId, declineReason)
                }
                "UPDATE_AVAILABLE", "APP_UPDATE_AVAILABLE" -> {
                    val versionCode = (messageMap["versionCode"] as? Number)?.toInt() ?: 1
                    val versionName = messageMap["versionName"] as? String ?: "1.0.0"
                    val downloadUrl = messageMap["downloadUrl"] as? String ?: "https://updates.example/app.apk"
                    val title = messageMap["title"] as? String ?: "Chitter Update Available"
                    val changelogList = messageMap["changelog"] as? List<*>
                    // A missing or non-list changelog gives the default entry, and so does a list
                    // whose entries are all null. Numeric entries become strings through toString,
                    // so 3 becomes "3.0" because Gson reads it as a Double.
                    val parsedChangelog = changelogList?.mapNotNull { it?.toString() } ?: listOf("Bug fixes & performance improvements")
                    val changelog = if (parsedChangelog.isEmpty()) listOf("Bug fixes & performance improvements") else parsedChangelog
                    val forceUpdate = messageMap["forceUpdate"] as? Boolean ?: false
                    VyomRealtimeEvent.AppUpdateAvailable(versionCode, versionName, downloadUrl, title, changelog, forceUpdate)
                }
                "PONG" -> {
                    // A PONG is only logged; no event is emitted for it.
                    Log.d(tag, "Received heartbeat PONG from server.")
                    null
                }
                else -> null
            }

            // tryEmit does not suspend, so it runs directly on the OkHttp callback thread; its
            // result is ignored, so an event that finds the buffer full is dropped.
            event?.let {
                _eventsFlow.tryEmit(it)
            }
        } catch (e: Exception) {
            // Any failure, including malformed JSON, only logs and drops this frame; the
            // connection stays open.
            Log.e(tag, "Error parsing realtime message: ${e.message}")
        }
    }
}
