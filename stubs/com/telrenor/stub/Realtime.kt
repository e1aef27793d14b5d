// A stand-in for the app's server, for tests and local runs: its WebSocket (presence, typing, live location, call signalling).
package com.telrenor.stub

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse

class Realtime(private val store: Store) {
    private val iceServers = listOf(mapOf("urls" to "stun:stun.l.google.com:19302"))

    /** Upgrades a request carrying a valid `token` query parameter; anything else gets 401. */
    fun upgrade(token: String?): MockResponse {
        val userId = synchronized(store) { token?.let { store.tokens[it] } }
            ?: return MockResponse().setResponseCode(401).setBody("""{"success":false,"error":"Unauthorized"}""")
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) = synchronized(store) { opened(userId, webSocket) }
            override fun onMessage(webSocket: WebSocket, text: String) = synchronized(store) { frame(userId, webSocket, text) }
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(1000, null)
            }
            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = synchronized(store) { closed(userId, webSocket) }
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) =
                synchronized(store) { closed(userId, webSocket) }
        })
    }

    private fun opened(userId: String, ws: WebSocket) {
        val list = store.sockets.getOrPut(userId) { ArrayList() }
        list += ws
        ws.send(store.gson.toJson(mapOf("type" to "CONNECTED", "userId" to userId, "serverTime" to System.currentTimeMillis())))
        if (list.size == 1) presence(userId)
    }

    private fun closed(userId: String, ws: WebSocket) {
        val list = store.sockets[userId] ?: return
        if (!list.remove(ws) || list.isNotEmpty()) return
        store.sockets.remove(userId)
        store.users[userId]?.lastActiveAt = store.now()
        presence(userId)
    }

    private fun presence(userId: String) {
        val u = store.users[userId] ?: return
        val event = mapOf(
            "type" to "USER_PRESENCE", "userId" to userId, "isOnline" to store.isOnline(userId),
            "lastActiveAt" to iso(u.lastActiveAt)
        )
        store.peersOf(userId).forEach { store.send(it, event) }
    }

    private fun frame(userId: String, ws: WebSocket, text: String) {
        val f = try {
            JsonParser.parseString(text).asJsonObject
        } catch (e: Exception) {
            return
        }
        when (val type = f.str("type")) {
            "PING" -> ws.send(store.gson.toJson(mapOf("type" to "PONG")))
            "TYPING_START", "TYPING_STOP" -> {
                val c = f.str("conversationId")?.let { store.conversations[it] }?.takeIf { userId in it.members } ?: return
                val event = mapOf("type" to type, "conversationId" to c.id, "userId" to userId)
                val targets = f.strings("targetUserIds") ?: c.members.keys.toList()
                targets.filter { it != userId && it in c.members }.distinct().forEach { store.send(it, event) }
            }
            "LIVE_LOCATION_UPDATE" -> liveLocation(userId, f.obj("payload") ?: f, stop = false)
            "LIVE_LOCATION_STOP" -> liveLocation(userId, f.obj("payload") ?: f, stop = true)
            "CALL_INVITE" -> invite(userId, f)
            null -> return
            else -> call(userId, type, f)
        }
    }

    /** Keeps the LIVE_LOCATION message's content current and relays the position to the chat's other members. */
    private fun liveLocation(userId: String, p: JsonObject, stop: Boolean) {
        val c = p.str("conversationId")?.let { store.conversations[it] }?.takeIf { userId in it.members } ?: return
        val m = p.str("messageId")?.let { id -> c.messages.firstOrNull { it.id == id && it.senderId == userId } }
            ?: c.messages.lastOrNull { it.senderId == userId && it.contentType == "LIVE_LOCATION" }
        if (m != null) {
            val content = try {
                JsonParser.parseString(m.content ?: "{}").asJsonObject
            } catch (e: Exception) {
                JsonObject()
            }
            if (stop) {
                content.addProperty("isLive", false)
            } else {
                for (key in listOf("latitude", "longitude", "accuracy", "speed", "heading", "updatedAt")) p.get(key)?.let { content.add(key, it) }
            }
            m.content = content.toString()
            m.updatedAt = store.now()
        }
        val event = linkedMapOf<String, Any?>(
            "type" to if (stop) "LIVE_LOCATION_STOPPED" else "LIVE_LOCATION_UPDATE",
            "messageId" to (m?.id ?: p.str("messageId")), "conversationId" to c.id, "userId" to userId
        )
        if (!stop) for (key in listOf("latitude", "longitude", "accuracy", "speed", "heading", "updatedAt")) event[key] = p.get(key)
        (c.members.keys - userId).forEach { store.send(it, event) }
    }

    private fun invite(from: String, f: JsonObject) {
        val callId = f.str("callId") ?: return
        if (callId in store.calls) return
        val calleeId = f.str("calleeId") ?: f.str("targetUserId") ?: return
        val callType = if (f.str("callType").equals("VIDEO", ignoreCase = true)) "VIDEO" else "VOICE"
        val callee = store.users[calleeId]
        if (callee == null || calleeId == from) {
            store.send(from, mapOf("type" to "CALL_UNAVAILABLE", "callId" to callId, "reason" to "User not found"))
            return
        }
        if (store.friendship(from, calleeId) == null) {
            store.send(from, mapOf("type" to "CALL_REJECTED", "callId" to callId, "reason" to "NOT_FRIENDS"))
            return
        }
        val call = CallRec(callId, from, calleeId, callType, store.now())
        store.calls[callId] = call
        val busy = store.calls.values.any { it !== call && it.state != "ENDED" && (it.callerId == calleeId || it.calleeId == calleeId) }
        if (busy || !store.isOnline(calleeId)) {
            end(call, if (busy) "BUSY" else "UNAVAILABLE", "MISSED")
            store.send(from, mapOf(
                "type" to if (busy) "CALL_BUSY" else "CALL_UNAVAILABLE", "callId" to callId,
                "reason" to if (busy) "User busy" else "User is offline"
            ))
            return
        }
        val caller = store.users.getValue(from)
        store.send(from, mapOf(
            "type" to "CALL_INVITE_SENT", "callId" to callId, "calleeId" to calleeId, "callType" to callType,
            "iceServers" to iceServers
        ))
        store.send(calleeId, mapOf(
            "type" to "CALL_INCOMING", "callId" to callId, "callerId" to from, "callerUsername" to caller.username,
            "callerDisplayName" to caller.displayName, "callerAvatarUrl" to caller.avatarUrl, "callType" to callType,
            "sdpOffer" to f.get("sdpOffer"), "iceServers" to iceServers
        ))
    }

    private fun end(call: CallRec, reason: String, status: String) {
        call.state = "ENDED"
        call.status = status
        call.endReason = reason
        call.endedAt = store.now()
    }

    /** Frames about an existing call, from one of its two parties, go to the other party. */
    private fun call(from: String, type: String, f: JsonObject) {
        val call = f.str("callId")?.let { store.calls[it] } ?: return
        if (from != call.callerId && from != call.calleeId) return
        val to = call.other(from)
        val open = call.state != "ENDED"
        val fromCallee = from == call.calleeId
        when (type) {
            "CALL_RINGING" -> if (call.state == "RINGING" && fromCallee) {
                store.send(to, mapOf("type" to "CALL_RINGING", "callId" to call.callId))
            }
            "CALL_ACCEPT" -> if (call.state == "RINGING" && fromCallee) {
                call.state = "ACCEPTED"
                call.status = "COMPLETED"
                call.acceptedAt = store.now()
                store.send(to, mapOf("type" to "CALL_ACCEPTED", "callId" to call.callId, "calleeId" to from, "sdpAnswer" to f.get("sdpAnswer")))
            }
            "CALL_REJECT" -> if (call.state == "RINGING" && fromCallee) {
                val reason = f.str("reason") ?: "DECLINED"
                val busy = reason == "BUSY"
                end(call, reason, if (busy) "MISSED" else "REJECTED")
                store.send(to, mapOf("type" to if (busy) "CALL_BUSY" else "CALL_REJECTED", "callId" to call.callId, "reason" to reason))
            }
            "CALL_END" -> if (open) {
                val reason = f.str("reason") ?: "NORMAL"
                end(call, reason, if (call.acceptedAt != null) "COMPLETED" else "MISSED")
                store.send(to, mapOf(
                    "type" to "CALL_ENDED", "callId" to call.callId, "reason" to reason,
                    "durationSeconds" to call.durationSeconds(call.endedAt!!)
                ))
            }
            "CALL_CONNECTED" -> if (call.state == "ACCEPTED" && call.connectedAt == null) call.connectedAt = store.now()
            "CALL_ICE_CANDIDATE" -> if (open) store.send(to, mapOf(
                "type" to "CALL_ICE_CANDIDATE", "callId" to call.callId, "senderId" to from, "sdpMid" to f.get("sdpMid"),
                "sdpMLineIndex" to f.get("sdpMLineIndex"), "candidate" to f.get("candidate")
            ))
            "CALL_MEDIA_STATE" -> if (open) store.send(to, mapOf(
                "type" to "CALL_MEDIA_STATE", "callId" to call.callId, "senderId" to from,
                "isAudioMuted" to f.get("isAudioMuted"), "isVideoEnabled" to f.get("isVideoEnabled")
            ))
            "CALL_RENEGOTIATION_OFFER" -> if (call.state == "ACCEPTED") store.send(to, mapOf(
                "type" to "CALL_OFFER", "callId" to call.callId, "senderId" to from, "sdpOffer" to f.get("sdpOffer")
            ))
            "CALL_RENEGOTIATION_ANSWER" -> if (call.state == "ACCEPTED") store.send(to, mapOf(
                "type" to "CALL_ANSWER", "callId" to call.callId, "calleeId" to from, "sdpAnswer" to f.get("sdpAnswer")
            ))
        }
    }
}
