// A stand-in for the app's server, for tests and local runs: its in-memory state and the JSON shapes it answers with.
package com.telrenor.stub

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import java.security.MessageDigest
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import okhttp3.WebSocket

/** Thrown by a handler to answer with an error status and `{success:false, error}`. */
class Fail(val code: Int, message: String) : Exception(message)

fun fail(code: Int, message: String): Nothing = throw Fail(code, message)

fun newId(): String = UUID.randomUUID().toString()

private val isoFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

fun iso(ms: Long?): String? = ms?.let { isoFormat.format(Instant.ofEpochMilli(it)) }

/** An object whose keys are snake_case (users, messages, conversations, requests, story groups, call logs). */
fun snake(vararg pairs: Pair<String, Any?>): LinkedHashMap<String, Any?> {
    val map = LinkedHashMap<String, Any?>()
    for ((key, value) in pairs) map[key.replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").lowercase()] = value
    return map
}

class UserRec(
    val id: String, var email: String, var username: String, var displayName: String,
    var passwordHash: String, val createdAt: Long
) {
    var avatarUrl: String? = null
    var phone: String? = null
    var bio: String? = null
    var location: String? = null
    var website: String? = null
    var birthDate: String? = null
    var gender: String? = null
    var lastActiveAt: Long = createdAt
}

class OtpRec(val code: String, val expiresAt: Long)

class FriendRequestRec(val id: String, val fromId: String, val toId: String, val createdAt: Long)

class FriendshipRec(val id: String, val a: String, val b: String, val createdAt: Long) {
    fun other(userId: String) = if (userId == a) b else a
}

class MemberRec(val userId: String, var role: String, val joinedAt: Long)

class ConversationRec(
    val id: String, val type: String, var title: String?, var description: String?,
    val createdBy: String, val createdAt: Long
) {
    var iconUrl: String? = null
    val members = LinkedHashMap<String, MemberRec>()
    val pinnedBy = HashSet<String>()
    val mutedBy = HashSet<String>()
    val hiddenFor = HashSet<String>()
    /** userId -> createdAt of the newest message that user has read. */
    val lastRead = HashMap<String, Long>()
    val messages = ArrayList<MessageRec>()
}

class MessageRec(
    val id: String, val conversationId: String, val senderId: String, val clientMsgId: String,
    val contentType: String, var content: String?, val createdAt: Long
) {
    var mediaUrl: String? = null
    var mediaThumbnailUrl: String? = null
    var mediaSizeBytes: Long? = null
    var mediaMimeType: String? = null
    var mediaDurationSeconds: Int? = null
    var replyToId: String? = null
    var isForwarded = false
    var isEdited = false
    var isPinned = false
    var updatedAt = createdAt
    val hiddenFor = HashSet<String>()
    /** userId -> reaction. */
    val reactions = LinkedHashMap<String, String>()
}

class StoryRec(
    val id: String, val userId: String, val mediaUrl: String?, val mediaType: String, val caption: String?,
    val bgColor: String?, val durationSeconds: Int, val fontStyle: String?, val createdAt: Long, val expiresAt: Long
) {
    /** userId -> time of the first view. */
    val views = LinkedHashMap<String, Long>()
}

class MediaRec(val id: String, val filename: String, val mimeType: String, val bytes: ByteArray)

class CallRec(val callId: String, val callerId: String, val calleeId: String, val callType: String, val startedAt: Long) {
    var state = "RINGING"   // RINGING, ACCEPTED, ENDED
    var status = "MISSED"   // MISSED, COMPLETED, REJECTED
    var acceptedAt: Long? = null
    var connectedAt: Long? = null
    var endedAt: Long? = null
    var endReason: String? = null
    fun other(userId: String) = if (userId == callerId) calleeId else callerId
    fun durationSeconds(now: Long): Int =
        (connectedAt ?: acceptedAt)?.let { ((((endedAt ?: now) - it) / 1000).toInt()).coerceAtLeast(0) } ?: 0
}

class ChannelMemberRec(val id: String, val userId: String, var role: String, val joinedAt: Long) {
    var notificationsEnabled = true
}

class ChannelRec(
    val id: String, var name: String, var username: String?, var description: String?, var avatarUrl: String?,
    val channelType: String, val createdAt: Long
) {
    val members = LinkedHashMap<String, ChannelMemberRec>()
    val posts = ArrayList<PostRec>()
}

class PostRec(
    val id: String, val channelId: String, val authorId: String, val content: String?, val contentType: String,
    val mediaUrl: String?, val replyToPostId: String?, val createdAt: Long
) {
    var isPinned = false
    var isDeleted = false
    var updatedAt = createdAt
    /** reaction -> ids of the users who gave it. */
    val reactions = LinkedHashMap<String, LinkedHashSet<String>>()
}

class ReleaseRec(
    val versionCode: Int, val versionName: String, val downloadUrl: String, val title: String,
    val changelog: List<String>, val forceUpdate: Boolean
)

/** All server state. Every access holds the lock of this object. */
class Store {
    val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

    val users = LinkedHashMap<String, UserRec>()
    val tokens = HashMap<String, String>()
    val otps = HashMap<String, OtpRec>()
    val lastOtps = HashMap<String, String>()
    val requests = LinkedHashMap<String, FriendRequestRec>()
    val friendships = ArrayList<FriendshipRec>()
    val conversations = LinkedHashMap<String, ConversationRec>()
    val stories = LinkedHashMap<String, StoryRec>()
    val media = HashMap<String, MediaRec>()
    val calls = LinkedHashMap<String, CallRec>()
    val channels = LinkedHashMap<String, ChannelRec>()
    val sockets = HashMap<String, MutableList<WebSocket>>()
    var release = ReleaseRec(71, "1.0.71", "https://updates.example/app.apk", "Chitter Update Available", emptyList(), false)

    private var lastMs = 0L

    /** Strictly increasing wall-clock milliseconds, so creation times order everything. */
    fun now(): Long {
        var t = System.currentTimeMillis()
        if (t <= lastMs) t = lastMs + 1
        lastMs = t
        return t
    }

    fun hash(password: String): String =
        MessageDigest.getInstance("SHA-256").digest(("stub-salt:" + password).toByteArray())
            .joinToString("") { "%02x".format(it) }

    fun userByEmail(email: String) = users.values.firstOrNull { it.email.equals(email.trim(), ignoreCase = true) }

    fun userByUsername(name: String) = users.values.firstOrNull { it.username.equals(name.trim(), ignoreCase = true) }

    fun isOnline(userId: String) = sockets[userId]?.isNotEmpty() == true

    // ─── Realtime delivery ──────────────────────────────────────────
    fun send(userId: String, event: Map<String, Any?>) {
        val text = gson.toJson(event)
        sockets[userId]?.toList()?.forEach { it.send(text) }
    }

    // ─── Relationships ──────────────────────────────────────────────
    fun friendship(a: String, b: String) =
        friendships.firstOrNull { (it.a == a && it.b == b) || (it.a == b && it.b == a) }

    fun friendsOf(userId: String) = friendships.filter { it.a == userId || it.b == userId }.map { it.other(userId) }

    fun pendingBetween(from: String, to: String) = requests.values.firstOrNull { it.fromId == from && it.toId == to }

    /** FRIENDS, PENDING_SENT, PENDING_RECEIVED or NONE, with the pending request's id. */
    fun relationship(viewer: String, other: String): Pair<String, String?> {
        if (friendship(viewer, other) != null) return "FRIENDS" to null
        pendingBetween(viewer, other)?.let { return "PENDING_SENT" to it.id }
        pendingBetween(other, viewer)?.let { return "PENDING_RECEIVED" to it.id }
        return "NONE" to null
    }

    /** Everyone whose screens show this user's presence: friends and people sharing a chat. */
    fun peersOf(userId: String): Set<String> {
        val peers = friendsOf(userId).toMutableSet()
        conversations.values.filter { userId in it.members }.forEach { peers += it.members.keys }
        peers -= userId
        return peers
    }

    // ─── JSON shapes ────────────────────────────────────────────────
    fun userJson(u: UserRec, viewer: String?): Map<String, Any?> {
        val map = snake(
            "id" to u.id, "username" to u.username, "email" to (if (viewer == u.id) u.email else null),
            "displayName" to u.displayName, "avatarUrl" to u.avatarUrl, "phone" to u.phone, "bio" to u.bio,
            "location" to u.location, "website" to u.website, "birthDate" to u.birthDate, "gender" to u.gender,
            "isOnline" to isOnline(u.id), "lastActiveAt" to iso(u.lastActiveAt), "createdAt" to iso(u.createdAt)
        )
        if (viewer != null && viewer != u.id) {
            val (status, requestId) = relationship(viewer, u.id)
            map += snake("relationshipStatus" to status, "requestId" to requestId)
        }
        return map
    }

    fun memberJson(m: MemberRec): Map<String, Any?> {
        val u = users.getValue(m.userId)
        return snake(
            "id" to u.id, "userId" to u.id, "username" to u.username, "displayName" to u.displayName,
            "avatarUrl" to u.avatarUrl, "role" to m.role, "isOnline" to isOnline(u.id),
            "lastActiveAt" to iso(u.lastActiveAt), "joinedAt" to iso(m.joinedAt)
        )
    }

    fun visibleMessages(c: ConversationRec, viewer: String) = c.messages.filter { viewer !in it.hiddenFor }

    fun messageStatus(m: MessageRec, c: ConversationRec): String {
        val others = c.members.keys - m.senderId
        return when {
            others.isNotEmpty() && others.all { (c.lastRead[it] ?: 0L) >= m.createdAt } -> "READ"
            others.any { isOnline(it) } -> "DELIVERED"
            else -> "SENT"
        }
    }

    fun messageJson(m: MessageRec): Map<String, Any?> {
        val c = conversations.getValue(m.conversationId)
        val sender = users[m.senderId]
        val reply = m.replyToId?.let { id -> c.messages.firstOrNull { it.id == id } }?.let { r ->
            val rs = users[r.senderId]
            linkedMapOf(
                "id" to r.id, "sender_id" to r.senderId, "content_type" to r.contentType,
                "content" to r.content, "sender_display_name" to rs?.displayName,
                "sender_username" to rs?.username, "media_url" to r.mediaUrl, "media_mime_type" to r.mediaMimeType,
                "is_deleted" to false
            )
        }
        return snake(
            "id" to m.id, "conversationId" to m.conversationId, "senderId" to m.senderId,
            "senderUsername" to sender?.username, "senderDisplayName" to sender?.displayName,
            "senderAvatarUrl" to sender?.avatarUrl, "clientMsgId" to m.clientMsgId, "contentType" to m.contentType,
            "content" to m.content, "mediaUrl" to m.mediaUrl, "mediaThumbnailUrl" to m.mediaThumbnailUrl,
            "mediaSizeBytes" to m.mediaSizeBytes, "mediaMimeType" to m.mediaMimeType,
            "mediaDurationSeconds" to m.mediaDurationSeconds, "status" to messageStatus(m, c),
            "isEdited" to m.isEdited, "isPinned" to m.isPinned,
            "isForwarded" to m.isForwarded, "replyToMessageId" to m.replyToId, "replyTo" to reply,
            "reactions" to m.reactions.map { (userId, reaction) -> snake("userId" to userId, "reaction" to reaction) },
            "createdAt" to iso(m.createdAt), "updatedAt" to iso(m.updatedAt)
        )
    }

    private fun preview(m: MessageRec): String? = when (m.contentType) {
        "TEXT" -> m.content
        "LIVE_LOCATION" -> "Live location"
        else -> m.content?.ifBlank { null } ?: mapOf(
            "IMAGE" to "Photo", "VIDEO" to "Video", "VOICE" to "Voice note", "AUDIO" to "Audio", "DOCUMENT" to "Document"
        )[m.contentType] ?: m.contentType
    }

    fun conversationJson(c: ConversationRec, viewer: String): Map<String, Any?> {
        val visible = visibleMessages(c, viewer)
        val readUpTo = c.lastRead[viewer] ?: 0L
        val other = if (c.type == "DIRECT") c.members.keys.firstOrNull { it != viewer }?.let { users[it] } else null
        return snake(
            "id" to c.id, "type" to c.type, "title" to (other?.displayName ?: c.title ?: ""),
            "description" to c.description, "iconUrl" to (other?.avatarUrl ?: c.iconUrl),
            "createdBy" to c.createdBy, "members" to c.members.values.map { memberJson(it) },
            "isMuted" to (viewer in c.mutedBy), "isPinned" to (viewer in c.pinnedBy),
            "unreadCount" to visible.count { it.senderId != viewer && it.createdAt > readUpTo },
            "lastMessagePreview" to visible.lastOrNull()?.let { preview(it) },
            "lastMessageAt" to iso(visible.lastOrNull()?.createdAt),
            "createdAt" to iso(c.createdAt), "updatedAt" to iso(visible.lastOrNull()?.createdAt ?: c.createdAt)
        )
    }

    fun contactJson(f: FriendshipRec, viewer: String): Map<String, Any?> {
        val u = users.getValue(f.other(viewer))
        return linkedMapOf(
            "contact_id" to f.id, "user_id" to u.id, "username" to u.username, "phone" to u.phone,
            "display_name" to u.displayName, "alias_name" to null, "avatar_url" to u.avatarUrl, "bio" to u.bio,
            "location" to u.location, "is_favorite" to false,
            "last_active_at" to iso(if (isOnline(u.id)) now() else u.lastActiveAt)
        )
    }

    fun requestItemJson(r: FriendRequestRec, viewer: String): Map<String, Any?> {
        val u = users.getValue(if (r.fromId == viewer) r.toId else r.fromId)
        return snake(
            "requestId" to r.id, "userId" to u.id, "username" to u.username, "displayName" to u.displayName,
            "avatarUrl" to u.avatarUrl, "status" to "PENDING", "createdAt" to iso(r.createdAt)
        )
    }

    /** The realtime friend payloads use snake_case. */
    fun friendPayload(u: UserRec) = linkedMapOf(
        "id" to u.id, "display_name" to u.displayName, "username" to u.username, "avatar_url" to u.avatarUrl
    )

    fun storyJson(s: StoryRec, viewer: String): Map<String, Any?> = linkedMapOf(
        "id" to s.id, "media_url" to s.mediaUrl, "media_type" to s.mediaType, "caption" to s.caption,
        "bg_color" to s.bgColor, "duration_seconds" to s.durationSeconds, "font_style" to s.fontStyle,
        "created_at" to iso(s.createdAt), "expires_at" to iso(s.expiresAt),
        "is_viewed" to (s.userId == viewer || viewer in s.views), "total_views" to s.views.size
    )

    fun channelJson(ch: ChannelRec, viewer: String): Map<String, Any?> {
        val me = ch.members[viewer]
        return linkedMapOf(
            "id" to ch.id, "name" to ch.name, "username" to ch.username, "description" to ch.description,
            "avatarUrl" to ch.avatarUrl, "channelType" to ch.channelType, "subscriberCount" to ch.members.size,
            "isVerified" to false, "myRole" to me?.role, "isSubscribed" to (me != null),
            "notificationsEnabled" to (me?.notificationsEnabled ?: false), "inviteLink" to null,
            "createdAt" to iso(ch.createdAt)
        )
    }

    fun postJson(p: PostRec, viewer: String): Map<String, Any?> {
        val ch = channels.getValue(p.channelId)
        val author = users[p.authorId]
        val replyTo = p.replyToPostId?.let { id -> ch.posts.firstOrNull { it.id == id && !it.isDeleted } }
        return linkedMapOf(
            "id" to p.id, "channelId" to ch.id, "channelName" to ch.name, "channelAvatarUrl" to ch.avatarUrl,
            "authorId" to p.authorId, "authorUsername" to author?.username,
            "authorDisplayName" to author?.displayName, "authorAvatarUrl" to author?.avatarUrl,
            "content" to p.content, "contentType" to p.contentType, "mediaUrl" to p.mediaUrl, "thumbnailUrl" to null,
            "replyToPostId" to p.replyToPostId,
            "replyToPost" to replyTo?.let {
                linkedMapOf("id" to it.id, "content" to it.content, "contentType" to it.contentType, "mediaUrl" to it.mediaUrl)
            },
            "isPinned" to p.isPinned, "isDeleted" to p.isDeleted, "viewsCount" to ch.members.size,
            "reactions" to p.reactions.filter { it.value.isNotEmpty() }.map { (reaction, who) ->
                linkedMapOf("reaction" to reaction, "count" to who.size, "hasReacted" to (viewer in who))
            },
            "createdAt" to iso(p.createdAt), "updatedAt" to iso(p.updatedAt)
        )
    }

    fun channelMemberJson(m: ChannelMemberRec): Map<String, Any?> {
        val u = users.getValue(m.userId)
        return linkedMapOf(
            "id" to m.id, "userId" to u.id, "username" to u.username, "displayName" to u.displayName,
            "avatarUrl" to u.avatarUrl, "isOnline" to isOnline(u.id), "role" to m.role,
            "joinedAt" to iso(m.joinedAt), "notificationsEnabled" to m.notificationsEnabled
        )
    }

    fun callLogJson(c: CallRec, viewer: String): Map<String, Any?> {
        val peer = users[c.other(viewer)]
        val outgoing = viewer == c.callerId
        return snake(
            "id" to c.callId, "callId" to c.callId, "callerId" to c.callerId, "calleeId" to c.calleeId,
            "peerId" to peer?.id, "peerUsername" to peer?.username, "peerDisplayName" to peer?.displayName,
            "peerAvatarUrl" to peer?.avatarUrl, "callType" to c.callType,
            "direction" to (if (outgoing) "OUTGOING" else "INCOMING"), "status" to c.status,
            "isMissed" to (!outgoing && c.status == "MISSED"), "startedAt" to iso(c.startedAt),
            "endedAt" to iso(c.endedAt), "durationSeconds" to c.durationSeconds(now())
        )
    }
}

fun JsonObject.str(key: String): String? =
    get(key)?.takeIf { it.isJsonPrimitive }?.asString

fun JsonObject.bool(key: String): Boolean? =
    get(key)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive?.let { if (it.isBoolean) it.asBoolean else it.asString.toBooleanStrictOrNull() }

fun JsonObject.long(key: String): Long? =
    get(key)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()?.toLong()

fun JsonObject.obj(key: String): JsonObject? =
    get(key)?.takeIf { it.isJsonObject }?.asJsonObject

fun JsonObject.strings(key: String): List<String>? =
    get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { e -> e.takeIf { it.isJsonPrimitive }?.asString }
