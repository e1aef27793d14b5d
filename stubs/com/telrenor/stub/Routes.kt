// A stand-in for the app's server, for tests and local runs: its REST endpoints (the paths of VyomApiService).
package com.telrenor.stub

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.SecureRandom
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okio.Buffer

/** One REST request: path parameters, query, JSON body, raw body and the signed-in user. */
class Req(
    val params: List<String>, val url: HttpUrl, val body: JsonObject, val raw: ByteArray,
    val contentType: String?, val host: String, val token: String?, private val user: UserRec?
) {
    val me: UserRec get() = user ?: fail(401, "Unauthorized")
    fun s(key: String) = body.str(key)
    fun q(name: String): String? = url.queryParameter(name)
    fun limit(default: Int) = q("limit")?.toIntOrNull()?.coerceIn(1, 200) ?: default
}

class Routes(private val store: Store) {
    private class Route(val method: String, val parts: List<String>, val public: Boolean, val handler: (Req) -> Map<String, Any?>)

    private val routes = ArrayList<Route>()
    private val random = SecureRandom()

    private fun on(method: String, path: String, public: Boolean = false, handler: (Req) -> Map<String, Any?>) {
        routes += Route(method, path.split('/'), public, handler)
    }

    private fun ok(vararg pairs: Pair<String, Any?>): Map<String, Any?> =
        linkedMapOf<String, Any?>("success" to true).apply { putAll(pairs); put("error", null) }

    /** Answers one request with an HTTP status and a JSON object; the caller holds the store's lock. */
    fun handle(
        method: String, segments: List<String>, url: HttpUrl, raw: ByteArray, contentType: String?,
        token: String?, host: String
    ): Pair<Int, Map<String, Any?>> {
        for (route in routes) {
            if (route.method != method || route.parts.size != segments.size) continue
            val params = ArrayList<String>()
            val matches = route.parts.indices.all { i ->
                if (route.parts[i] == "{}") params.add(segments[i]) else route.parts[i] == segments[i]
            }
            if (!matches) continue
            return try {
                val user = token?.let { store.tokens[it] }?.let { store.users[it] }
                if (user == null && !route.public) fail(401, "Unauthorized")
                val body = if (raw.isNotEmpty() && contentType?.contains("json") == true) {
                    try {
                        JsonParser.parseString(String(raw, Charsets.UTF_8)).asJsonObject
                    } catch (e: Exception) {
                        fail(400, "Malformed JSON body")
                    }
                } else JsonObject()
                200 to route.handler(Req(params, url, body, raw, contentType, host, token, user))
            } catch (e: Fail) {
                e.code to mapOf("success" to false, "error" to e.message, "message" to e.message)
            }
        }
        return 404 to mapOf("success" to false, "error" to "Not found", "message" to "Not found")
    }

    // ─── Shared checks ──────────────────────────────────────────────
    private fun validEmail(value: String?): String {
        val email = value?.trim().orEmpty()
        if (!email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) fail(400, "Please enter a valid email address")
        return email
    }

    private fun issueOtp(email: String) {
        val code = "%06d".format(random.nextInt(1_000_000))
        store.otps[email.lowercase()] = OtpRec(code, store.now() + 10 * 60_000)
        store.lastOtps[email.lowercase()] = code
        println("[StubServer] one-time code for $email: $code")
    }

    private fun checkOtp(email: String, code: String?) {
        val otp = store.otps[email.lowercase()]
        if (otp == null || otp.expiresAt < store.now()) fail(400, "The code has expired. Please request a new one.")
        if (code?.trim() != otp.code) fail(400, "Invalid OTP code")
    }

    private fun checkPassword(password: String) {
        if (password.length < 6) fail(400, "Password must be at least 6 characters")
    }

    private fun issueToken(u: UserRec): String {
        val token = newId().replace("-", "") + newId().replace("-", "")
        store.tokens[token] = u.id
        return token
    }

    private fun phoneKey(number: String?): String? =
        number?.filter { it.isDigit() }?.takeIf { it.length >= 5 }?.takeLast(10)

    private fun userByPhone(number: String?, except: String): UserRec? {
        val key = phoneKey(number) ?: return null
        return store.users.values.firstOrNull { it.id != except && phoneKey(it.phone) == key }
    }

    private fun conversation(r: Req, id: String): ConversationRec =
        store.conversations[id]?.takeIf { r.me.id in it.members } ?: fail(404, "Conversation not found")

    private fun group(r: Req, id: String) =
        conversation(r, id).also { if (it.type != "GROUP") fail(400, "This is not a group") }

    private fun message(r: Req, id: String): Pair<ConversationRec, MessageRec> {
        for (c in store.conversations.values) {
            if (r.me.id !in c.members) continue
            c.messages.firstOrNull { it.id == id && r.me.id !in it.hiddenFor }?.let { return c to it }
        }
        fail(404, "Message not found")
    }

    private fun broadcast(c: ConversationRec, event: Map<String, Any?>) = c.members.keys.forEach { store.send(it, event) }

    private fun story(r: Req, id: String): StoryRec {
        val s = store.stories[id]
        if (s == null || s.expiresAt < store.now() || (s.userId != r.me.id && store.friendship(s.userId, r.me.id) == null)) {
            fail(404, "Story not found")
        }
        return s
    }

    private fun channel(r: Req, id: String): ChannelRec =
        store.channels[id]?.takeIf { it.channelType == "PUBLIC" || r.me.id in it.members } ?: fail(404, "Channel not found")

    private fun isChannelAdmin(ch: ChannelRec, userId: String) = ch.members[userId]?.role in setOf("OWNER", "ADMIN")

    private fun post(ch: ChannelRec, id: String): PostRec =
        ch.posts.firstOrNull { it.id == id && !it.isDeleted } ?: fail(404, "Post not found")

    private fun release() = store.release.let { rel ->
        arrayOf<Pair<String, Any?>>(
            "versionCode" to rel.versionCode, "versionName" to rel.versionName, "downloadUrl" to rel.downloadUrl,
            "title" to rel.title, "changelog" to rel.changelog, "forceUpdate" to rel.forceUpdate
        )
    }

    /** Messages or posts older than a cursor that is either an id or an ISO time. */
    private fun <T> before(list: List<T>, cursor: String?, id: (T) -> String, time: (T) -> Long): List<T> {
        if (cursor == null) return list
        val cut = list.firstOrNull { id(it) == cursor }?.let { iso(time(it))!! } ?: cursor
        return list.filter { iso(time(it))!! < cut }
    }

    init {
        // ─── Auth ──────────────────────────────────────────────────
        on("POST", "auth/send-otp", public = true) { r ->
            val email = validEmail(r.s("email"))
            if (store.userByEmail(email) != null) fail(409, "An account with this email already exists. Please sign in.")
            issueOtp(email)
            ok("email" to email, "isExistingUser" to false, "message" to "OTP sent to $email")
        }
        on("POST", "auth/request-otp", public = true) { r ->
            val email = validEmail(r.s("identifier") ?: r.s("email"))
            issueOtp(email)
            ok("email" to email, "isExistingUser" to (store.userByEmail(email) != null), "message" to "OTP sent to $email")
        }
        // Registration step 2; takes {identifier, otp} and also {email, code}.
        on("POST", "auth/verify-and-set-password", public = true) { r ->
            val email = validEmail(r.s("identifier") ?: r.s("email"))
            checkOtp(email, r.s("otp") ?: r.s("code"))
            if (store.userByEmail(email) != null) fail(409, "An account with this email already exists. Please sign in.")
            val password = r.s("password").orEmpty()
            checkPassword(password)
            val username = r.s("username").orEmpty().trim()
            if (!username.matches(Regex("[A-Za-z0-9_.]{3,30}"))) {
                fail(400, "Username must be 3-30 letters, digits, dots or underscores")
            }
            if (store.userByUsername(username) != null) fail(409, "Username is already taken")
            val displayName = r.s("displayName").orEmpty().trim().ifBlank { username }
            val u = UserRec(newId(), email, username, displayName, store.hash(password), store.now())
            store.users[u.id] = u
            store.otps.remove(email.lowercase())
            ok("token" to issueToken(u), "user" to store.userJson(u, u.id))
        }
        on("POST", "auth/login", public = true) { r ->
            val identifier = (r.s("identifier") ?: r.s("email")).orEmpty().trim()
            val u = store.userByEmail(identifier) ?: store.userByUsername(identifier)
            if (u == null || u.passwordHash != store.hash(r.s("password").orEmpty())) fail(401, "Invalid email or password")
            ok("token" to issueToken(u), "user" to store.userJson(u, u.id))
        }
        on("POST", "auth/forgot-password/request", public = true) { r ->
            val email = validEmail(r.s("email"))
            store.userByEmail(email) ?: fail(404, "No account found with this email")
            issueOtp(email)
            ok("message" to "Password reset code sent to $email")
        }
        on("POST", "auth/forgot-password/reset", public = true) { r ->
            val email = validEmail(r.s("email"))
            val u = store.userByEmail(email) ?: fail(404, "No account found with this email")
            checkOtp(email, r.s("otp") ?: r.s("code"))
            val password = r.s("newPassword").orEmpty()
            checkPassword(password)
            u.passwordHash = store.hash(password)
            store.otps.remove(email.lowercase())
            ok("message" to "Password has been reset. Please sign in.")
        }
        on("GET", "auth/me") { r -> ok("user" to store.userJson(r.me, r.me.id)) }
        on("POST", "auth/logout") { r ->
            r.token?.let { store.tokens.remove(it) }
            ok("message" to "Signed out")
        }

        // ─── Users / profile ───────────────────────────────────────
        on("PUT", "users/profile") { r ->
            val u = r.me
            r.s("displayName")?.let {
                if (it.isBlank()) fail(400, "Display name cannot be empty")
                u.displayName = it.trim()
            }
            val fields = mapOf(
                "bio" to u::bio, "phone" to u::phone, "location" to u::location, "website" to u::website,
                "birthDate" to u::birthDate, "gender" to u::gender, "avatarUrl" to u::avatarUrl
            )
            for ((key, field) in fields) if (r.body.has(key)) field.set(r.s(key)?.trim()?.ifBlank { null })
            ok("user" to store.userJson(u, u.id))
        }
        on("GET", "users/search") { r ->
            val q = r.q("q").orEmpty().trim().lowercase()
            // A blank query lists everyone (the Contacts tab's "Discover People").
            val found = store.users.values.filter {
                it.id != r.me.id && (q.isEmpty() || it.username.lowercase().contains(q) ||
                    it.displayName.lowercase().contains(q) || it.email.lowercase() == q)
            }.sortedBy { it.displayName.lowercase() }
            ok("users" to found.take(50).map { store.userJson(it, r.me.id) })
        }

        // ─── Friends / contacts ────────────────────────────────────
        on("GET", "contacts") { r ->
            val me = r.me.id
            ok("contacts" to store.friendships.filter { it.a == me || it.b == me }
                .map { store.contactJson(it, me) }.sortedBy { (it["display_name"] as String).lowercase() })
        }
        // The id is the friend's user id (or the contact_id).
        on("DELETE", "contacts/{}") { r ->
            val me = r.me.id
            val f = store.friendships.firstOrNull { (it.a == me || it.b == me) && (it.other(me) == r.params[0] || it.id == r.params[0]) }
                ?: fail(404, "This user is not in your friends")
            store.friendships.remove(f)
            ok("message" to "Friend removed")
        }
        on("GET", "contacts/requests") { r ->
            val me = r.me.id
            ok(
                "received" to store.requests.values.filter { it.toId == me }.map { store.requestItemJson(it, me) },
                "sent" to store.requests.values.filter { it.fromId == me }.map { store.requestItemJson(it, me) }
            )
        }
        on("POST", "contacts/requests") { r ->
            val me = r.me
            val targetId = r.s("targetUserId") ?: r.s("receiverId") ?: r.s("userId") ?: fail(400, "targetUserId is required")
            val target = store.users[targetId] ?: fail(404, "User not found")
            if (target.id == me.id) fail(400, "You cannot send a friend request to yourself")
            when (store.relationship(me.id, target.id).first) {
                "FRIENDS" -> fail(409, "You are already friends")
                "PENDING_SENT" -> fail(409, "Friend request already sent")
                "PENDING_RECEIVED" -> fail(409, "This user has already sent you a friend request")
            }
            val req = FriendRequestRec(newId(), me.id, target.id, store.now())
            store.requests[req.id] = req
            store.send(target.id, mapOf(
                "type" to "FRIEND_REQUEST_RECEIVED",
                "request" to mapOf("id" to req.id, "sender" to store.friendPayload(me), "created_at" to iso(req.createdAt))
            ))
            ok("requestId" to req.id, "message" to "Friend request sent")
        }
        on("POST", "contacts/requests/{}/accept") { r ->
            val req = store.requests[r.params[0]]?.takeIf { it.toId == r.me.id } ?: fail(404, "Friend request not found")
            store.requests.remove(req.id)
            store.friendships += FriendshipRec(newId(), req.fromId, req.toId, store.now())
            store.send(req.fromId, mapOf("type" to "FRIEND_REQUEST_ACCEPTED", "requestId" to req.id, "friend" to store.friendPayload(r.me)))
            ok("message" to "Friend request accepted")
        }
        on("POST", "contacts/requests/{}/reject") { r ->
            val req = store.requests[r.params[0]]?.takeIf { it.toId == r.me.id } ?: fail(404, "Friend request not found")
            store.requests.remove(req.id)
            ok("message" to "Friend request rejected")
        }
        on("DELETE", "contacts/requests/{}") { r ->
            val req = store.requests[r.params[0]]?.takeIf { it.fromId == r.me.id } ?: fail(404, "Friend request not found")
            store.requests.remove(req.id)
            ok("message" to "Friend request cancelled")
        }
        on("GET", "contacts/status/{}") { r ->
            store.users[r.params[0]] ?: fail(404, "User not found")
            val (status, requestId) = store.relationship(r.me.id, r.params[0])
            ok("relationshipStatus" to status, "requestId" to requestId)
        }
        on("POST", "contacts/sync-phone") { r ->
            val me = r.me.id
            val registered = LinkedHashMap<String, Map<String, Any?>>()
            val unregistered = LinkedHashMap<String, Map<String, Any?>>()
            for (entry in r.body.get("contacts")?.takeIf { it.isJsonArray }?.asJsonArray ?: emptyList()) {
                val c = entry.takeIf { it.isJsonObject }?.asJsonObject ?: continue
                val number = c.str("number") ?: continue
                val key = phoneKey(number) ?: continue
                val u = userByPhone(number, me)
                if (u != null) {
                    if (u.id in registered) continue
                    val (status, requestId) = store.relationship(me, u.id)
                    registered[u.id] = linkedMapOf(
                        "userId" to u.id, "username" to u.username, "displayName" to u.displayName, "phone" to u.phone,
                        "avatarUrl" to u.avatarUrl, "bio" to u.bio, "isOnline" to store.isOnline(u.id),
                        "lastActiveAt" to iso(u.lastActiveAt), "localName" to c.str("name"), "matchedNumber" to number,
                        "relationshipStatus" to status, "requestId" to requestId
                    )
                } else if (key !in unregistered) {
                    unregistered[key] = linkedMapOf("name" to c.str("name"), "phoneNumber" to number)
                }
            }
            ok("registered" to registered.values.toList(), "unregistered" to unregistered.values.toList())
        }
        on("POST", "contacts/lookup-phone") { r ->
            phoneKey(r.s("phone")) ?: fail(400, "Please enter a valid phone number")
            val u = userByPhone(r.s("phone"), r.me.id)
            ok("registered" to (u != null), "user" to u?.let { store.userJson(it, r.me.id) })
        }

        // ─── Chats ─────────────────────────────────────────────────
        on("GET", "chats") { r ->
            val me = r.me.id
            val list = store.conversations.values.filter { me in it.members && me !in it.hiddenFor }.sortedWith(
                compareByDescending<ConversationRec> { me in it.pinnedBy }
                    .thenByDescending { store.visibleMessages(it, me).lastOrNull()?.createdAt ?: it.createdAt }
            )
            ok("conversations" to list.map { store.conversationJson(it, me) })
        }
        on("GET", "chats/{}") { r -> ok("conversation" to store.conversationJson(conversation(r, r.params[0]), r.me.id)) }
        // Oldest first; before is a message id or an ISO time.
        on("GET", "chats/{}/messages") { r ->
            val c = conversation(r, r.params[0])
            val list = before(store.visibleMessages(c, r.me.id), r.q("before"), { it.id }, { it.createdAt })
            ok("messages" to list.takeLast(r.limit(50)).map { store.messageJson(it) })
        }
        on("GET", "chats/{}/media") { r ->
            val c = conversation(r, r.params[0])
            val type = r.q("type")?.uppercase()
            val list = store.visibleMessages(c, r.me.id).filter { it.mediaUrl != null && (type == null || it.contentType == type) }
            ok("messages" to list.takeLast(r.limit(100)).map { store.messageJson(it) })
        }
        on("POST", "chats/messages") { r ->
            val me = r.me.id
            val c = conversation(r, r.s("conversationId") ?: fail(400, "conversationId is required"))
            val clientMsgId = r.s("clientMsgId")?.ifBlank { null } ?: newId()
            // A resend of the same client message returns the stored one.
            c.messages.firstOrNull { it.senderId == me && it.clientMsgId == clientMsgId }?.let {
                return@on ok("message" to store.messageJson(it))
            }
            val type = (r.s("contentType") ?: "TEXT").uppercase()
            val content = r.s("content")
            val mediaUrl = r.s("mediaUrl")?.ifBlank { null }
            if (type in setOf("IMAGE", "VIDEO", "AUDIO", "VOICE", "DOCUMENT") && mediaUrl == null) {
                fail(400, "mediaUrl is required for $type messages")
            }
            if (content.isNullOrBlank() && mediaUrl == null) fail(400, "Message is empty")
            val m = MessageRec(newId(), c.id, me, clientMsgId, type, content, store.now())
            m.mediaUrl = mediaUrl
            m.mediaSizeBytes = r.body.long("mediaSizeBytes")
            m.mediaMimeType = r.s("mediaMimeType")
            m.mediaDurationSeconds = r.body.long("mediaDurationSeconds")?.toInt()
            m.replyToId = (r.s("replyToMessageId") ?: r.s("reply_to_message_id"))?.takeIf { id -> c.messages.any { it.id == id } }
            m.isForwarded = r.body.bool("isForwarded") == true
            c.messages += m
            c.hiddenFor.clear()
            c.lastRead[me] = m.createdAt
            val json = store.messageJson(m)
            broadcast(c, mapOf("type" to "NEW_MESSAGE", "conversationId" to c.id, "message" to json))
            ok("message" to json)
        }
        on("PUT", "chats/messages/{}") { r ->
            val (c, m) = message(r, r.params[0])
            if (m.senderId != r.me.id) fail(403, "You can only edit your own messages")
            val content = r.s("content")?.takeIf { it.isNotBlank() } ?: fail(400, "Message is empty")
            m.content = content
            m.isEdited = true
            m.updatedAt = store.now()
            broadcast(c, mapOf("type" to "MESSAGE_EDITED", "messageId" to m.id, "conversationId" to c.id, "content" to content))
            ok("message" to store.messageJson(m))
        }
        on("DELETE", "chats/messages/{}") { r ->
            val (c, m) = message(r, r.params[0])
            val event = mapOf("type" to "MESSAGE_DELETED", "messageId" to m.id, "conversationId" to c.id)
            if (r.q("forEveryone")?.toBoolean() != false) {
                if (m.senderId != r.me.id) fail(403, "You can only delete your own messages for everyone")
                c.messages.remove(m)
                broadcast(c, event)
            } else {
                m.hiddenFor += r.me.id
                store.send(r.me.id, event)
            }
            ok("message" to "Message deleted")
        }
        // One reaction per user: a new one replaces the caller's earlier one.
        on("POST", "chats/messages/{}/reaction") { r ->
            val (c, m) = message(r, r.params[0])
            val reaction = r.s("reaction")?.ifBlank { null } ?: fail(400, "reaction is required")
            m.reactions[r.me.id] = reaction
            broadcast(c, mapOf(
                "type" to "MESSAGE_REACTION_ADDED", "messageId" to m.id, "conversationId" to c.id,
                "userId" to r.me.id, "reaction" to reaction
            ))
            ok("message" to "Reaction updated")
        }
        on("POST", "chats/messages/{}/pin") { r ->
            val (c, m) = message(r, r.params[0])
            m.isPinned = !m.isPinned
            broadcast(c, mapOf("type" to "MESSAGE_PINNED", "messageId" to m.id, "conversationId" to c.id, "isPinned" to m.isPinned))
            ok("messageId" to m.id, "isPinned" to m.isPinned)
        }
        on("POST", "chats/{}/read") { r ->
            val me = r.me.id
            val c = conversation(r, r.params[0])
            val upTo = (r.s("lastMessageId") ?: r.s("messageId"))?.let { id -> c.messages.firstOrNull { it.id == id } }
                ?: store.visibleMessages(c, me).lastOrNull()
            if (upTo != null && upTo.createdAt > (c.lastRead[me] ?: 0L)) {
                c.lastRead[me] = upTo.createdAt
                val event = mapOf("type" to "MESSAGES_READ", "conversationId" to c.id, "userId" to me, "lastMessageId" to upTo.id)
                (c.members.keys - me).forEach { store.send(it, event) }
            }
            ok("message" to "Marked as read")
        }
        on("POST", "chats/{}/pin") { r ->
            val c = conversation(r, r.params[0])
            if (!c.pinnedBy.remove(r.me.id)) c.pinnedBy += r.me.id
            ok("conversationId" to c.id, "isPinned" to (r.me.id in c.pinnedBy))
        }
        on("POST", "chats/{}/mute") { r ->
            val c = conversation(r, r.params[0])
            if (!c.mutedBy.remove(r.me.id)) c.mutedBy += r.me.id
            ok("conversationId" to c.id, "isMuted" to (r.me.id in c.mutedBy))
        }
        // A direct chat is cleared and hidden for the caller; a group is deleted by its creator, left by others.
        on("DELETE", "chats/{}") { r ->
            val me = r.me.id
            val c = conversation(r, r.params[0])
            val text = when {
                c.type != "GROUP" -> {
                    c.messages.forEach { it.hiddenFor += me }
                    c.hiddenFor += me
                    "Chat deleted"
                }
                c.createdBy == me -> {
                    store.conversations.remove(c.id)
                    "Group deleted"
                }
                else -> {
                    c.members.remove(me)
                    "You left the group"
                }
            }
            ok("message" to text)
        }
        on("POST", "chats/direct") { r ->
            val me = r.me.id
            val target = store.users[r.s("targetUserId") ?: fail(400, "targetUserId is required")] ?: fail(404, "User not found")
            if (target.id == me) fail(400, "You cannot start a chat with yourself")
            val c = store.conversations.values.firstOrNull { it.type == "DIRECT" && it.members.keys == setOf(me, target.id) }
                ?: ConversationRec(newId(), "DIRECT", null, null, me, store.now()).also {
                    it.members[me] = MemberRec(me, "MEMBER", it.createdAt)
                    it.members[target.id] = MemberRec(target.id, "MEMBER", it.createdAt)
                    store.conversations[it.id] = it
                }
            c.hiddenFor -= me
            ok("conversation" to store.conversationJson(c, me))
        }
        on("POST", "chats/group") { r ->
            val me = r.me.id
            val title = r.s("title")?.trim()?.ifEmpty { null } ?: fail(400, "Group name is required")
            val memberIds = (r.body.strings("memberIds") ?: r.body.strings("memberUserIds")).orEmpty().distinct() - me
            if (memberIds.isEmpty()) fail(400, "Add at least one member")
            memberIds.forEach { store.users[it] ?: fail(404, "User not found") }
            val c = ConversationRec(newId(), "GROUP", title, r.s("description")?.ifBlank { null }, me, store.now())
            c.members[me] = MemberRec(me, "ADMIN", c.createdAt)
            memberIds.forEach { c.members[it] = MemberRec(it, "MEMBER", c.createdAt) }
            store.conversations[c.id] = c
            ok("conversation" to store.conversationJson(c, me))
        }
        on("POST", "chats/{}/members") { r ->
            val c = group(r, r.params[0])
            val userId = r.s("userId") ?: r.s("memberId") ?: fail(400, "userId is required")
            store.users[userId] ?: fail(404, "User not found")
            if (userId in c.members) fail(409, "Already a member of this group")
            c.members[userId] = MemberRec(userId, "MEMBER", store.now())
            ok("conversation" to store.conversationJson(c, r.me.id))
        }
        on("DELETE", "chats/{}/members/{}") { r ->
            val c = group(r, r.params[0])
            val userId = r.params[1]
            if (userId !in c.members) fail(404, "Not a member of this group")
            if (userId != r.me.id && c.members[r.me.id]?.role != "ADMIN") fail(403, "Only group admins can remove members")
            c.members.remove(userId)
            ok("message" to "Member removed")
        }

        // ─── Stories ───────────────────────────────────────────────
        // The caller's own group first, then friends by newest story; stories oldest first.
        on("GET", "stories/feed") { r ->
            val me = r.me.id
            val now = store.now()
            val groups = (listOf(me) + store.friendsOf(me)).mapNotNull { userId ->
                store.stories.values.filter { it.userId == userId && it.expiresAt > now }.takeIf { it.isNotEmpty() }?.let { userId to it }
            }
            val ordered = groups.take(1).filter { it.first == me } + groups.filter { it.first != me }.sortedByDescending { it.second.last().createdAt }
            ok("feed" to ordered.map { (userId, list) ->
                val u = store.users.getValue(userId)
                snake(
                    "userId" to u.id, "username" to u.username, "displayName" to u.displayName, "avatarUrl" to u.avatarUrl,
                    "stories" to list.map { store.storyJson(it, me) }
                )
            })
        }
        on("POST", "stories") { r ->
            val type = (r.s("mediaType") ?: "TEXT").uppercase()
            if (type !in setOf("TEXT", "IMAGE", "VIDEO")) fail(400, "Unsupported story type")
            val mediaUrl = r.s("mediaUrl")?.ifBlank { null }
            val caption = r.s("caption")
            if (type == "TEXT" && caption.isNullOrBlank()) fail(400, "A text story needs some text")
            if (type != "TEXT" && mediaUrl == null) fail(400, "mediaUrl is required for $type stories")
            val now = store.now()
            val s = StoryRec(
                newId(), r.me.id, mediaUrl, type, caption, r.s("bgColor"), (r.body.long("durationSeconds") ?: 5L).toInt().coerceIn(1, 120),
                r.s("fontStyle"), now, now + 24 * 3_600_000L
            )
            store.stories[s.id] = s
            ok("message" to "Story posted")
        }
        on("DELETE", "stories/{}") { r ->
            val s = story(r, r.params[0])
            if (s.userId != r.me.id) fail(403, "You can only delete your own stories")
            store.stories.remove(s.id)
            ok("message" to "Story deleted")
        }
        on("POST", "stories/{}/view") { r ->
            val s = story(r, r.params[0])
            if (s.userId != r.me.id) s.views.putIfAbsent(r.me.id, store.now())
            ok("message" to "View recorded")
        }
        on("GET", "stories/{}/viewers") { r ->
            val s = story(r, r.params[0])
            if (s.userId != r.me.id) fail(403, "Only the author can see who viewed a story")
            ok("statusId" to s.id, "viewerCount" to s.views.size, "viewers" to s.views.map { (userId, at) ->
                val u = store.users.getValue(userId)
                snake("userId" to u.id, "username" to u.username, "displayName" to u.displayName, "avatarUrl" to u.avatarUrl, "viewedAt" to iso(at))
            })
        }

        // ─── Media ─────────────────────────────────────────────────
        on("POST", "media/upload") { r ->
            val boundary = r.contentType?.toMediaTypeOrNull()?.parameter("boundary") ?: fail(400, "Expected multipart/form-data")
            var file: MediaRec? = null
            MultipartReader(Buffer().write(r.raw), boundary).use { reader ->
                while (true) {
                    val part = reader.nextPart() ?: break
                    val disposition = part.headers["Content-Disposition"].orEmpty()
                    if (Regex("(?:^|;)\\s*name=\"file\"").find(disposition) == null) continue
                    val name = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                        ?.substringAfterLast('/')?.ifBlank { null } ?: "file"
                    val declared = part.headers["Content-Type"]?.substringBefore(';')?.trim()
                    val mime = declared?.takeIf { it != "application/octet-stream" } ?: mimeFor(name) ?: declared ?: "application/octet-stream"
                    file = MediaRec(newId(), name, mime, part.body.readByteArray())
                }
            }
            val f = file ?: fail(400, "No file part named \"file\"")
            store.media[f.id] = f
            val url = "http://${r.host}/server.example/uploads/${f.id}/" + HttpUrl.Builder().scheme("http").host("x")
                .addPathSegment(f.filename).build().encodedPath.removePrefix("/")
            ok("file" to linkedMapOf("filename" to f.filename, "url" to url, "mimeType" to f.mimeType, "sizeBytes" to f.bytes.size.toLong()))
        }

        // ─── Calls / version ───────────────────────────────────────
        on("GET", "calls/history") { r ->
            val me = r.me.id
            ok("history" to store.calls.values.filter { it.callerId == me || it.calleeId == me }
                .sortedByDescending { it.startedAt }.take(r.limit(50)).map { store.callLogJson(it, me) })
        }
        on("GET", "admin/version") { r -> ok("platform" to (r.q("platform") ?: "android"), *release()) }
        // The public release file (outside /server.example/), from the same release.
        on("GET", "app-downloads.example/release.json", public = true) { ok(*release()) }

        // ─── Channels ──────────────────────────────────────────────
        on("GET", "channels/search") { r ->
            val q = r.q("q").orEmpty().trim().lowercase()
            val found = store.channels.values.filter { ch ->
                ch.channelType == "PUBLIC" && (q.isEmpty() || ch.name.lowercase().contains(q) ||
                    ch.username?.lowercase()?.contains(q) == true || ch.description?.lowercase()?.contains(q) == true)
            }.sortedWith(compareByDescending<ChannelRec> { it.members.size }.thenBy { it.name.lowercase() })
            ok("channels" to found.take(r.limit(30)).map { store.channelJson(it, r.me.id) })
        }
        on("GET", "channels") { r ->
            ok("channels" to store.channels.values.filter { r.me.id in it.members }.sortedBy { it.name.lowercase() }
                .map { store.channelJson(it, r.me.id) })
        }
        on("GET", "channels/{}") { r -> ok("channel" to store.channelJson(channel(r, r.params[0]), r.me.id)) }
        on("POST", "channels") { r ->
            val name = r.s("name")?.trim()?.ifEmpty { null } ?: fail(400, "Channel name is required")
            val username = r.s("username")?.trim()?.removePrefix("@")?.ifEmpty { null }
            if (username != null) {
                if (!username.matches(Regex("[A-Za-z0-9_]{3,32}"))) fail(400, "Channel username must be 3-32 letters, digits or underscores")
                if (store.channels.values.any { it.username.equals(username, ignoreCase = true) }) fail(409, "Channel username is already taken")
            }
            val type = if (r.s("channelType").equals("PRIVATE", ignoreCase = true)) "PRIVATE" else "PUBLIC"
            val ch = ChannelRec(newId(), name, username, r.s("description")?.ifBlank { null }, r.s("avatarUrl")?.ifBlank { null }, type, store.now())
            ch.members[r.me.id] = ChannelMemberRec(newId(), r.me.id, "OWNER", ch.createdAt)
            store.channels[ch.id] = ch
            ok("channel" to store.channelJson(ch, r.me.id))
        }
        on("DELETE", "channels/{}") { r ->
            val ch = channel(r, r.params[0])
            if (ch.members[r.me.id]?.role != "OWNER") fail(403, "Only the owner can delete the channel")
            store.channels.remove(ch.id)
            ok("message" to "Channel deleted")
        }
        // Newest first; before is a post id or an ISO time.
        on("GET", "channels/{}/posts") { r ->
            val ch = channel(r, r.params[0])
            val list = before(ch.posts.filter { !it.isDeleted }, r.q("before"), { it.id }, { it.createdAt })
            ok("posts" to list.asReversed().take(r.limit(40)).map { store.postJson(it, r.me.id) })
        }
        on("POST", "channels/{}/posts") { r ->
            val ch = channel(r, r.params[0])
            if (!isChannelAdmin(ch, r.me.id)) fail(403, "Only the channel's owner and admins can post")
            val content = r.s("content")?.ifBlank { null }
            val mediaUrl = r.s("mediaUrl")?.ifBlank { null } ?: r.body.strings("mediaUrls")?.firstOrNull { it.isNotBlank() }
            if (content == null && mediaUrl == null) fail(400, "Post is empty")
            val type = r.s("contentType")?.uppercase() ?: if (mediaUrl != null) "IMAGE" else "TEXT"
            val replyTo = r.s("replyToPostId")?.takeIf { id -> ch.posts.any { it.id == id && !it.isDeleted } }
            val p = PostRec(newId(), ch.id, r.me.id, content, type, mediaUrl, replyTo, store.now())
            ch.posts += p
            val json = store.postJson(p, r.me.id)
            ch.members.keys.forEach { store.send(it, mapOf("type" to "CHANNEL_POST_NEW", "channelId" to ch.id, "post" to json)) }
            ok("post" to json)
        }
        on("DELETE", "channels/{}/posts/{}") { r ->
            val ch = channel(r, r.params[0])
            val p = post(ch, r.params[1])
            if (!isChannelAdmin(ch, r.me.id) && p.authorId != r.me.id) fail(403, "Only the channel's owner and admins can delete posts")
            p.isDeleted = true
            p.updatedAt = store.now()
            ch.members.keys.forEach { store.send(it, mapOf("type" to "CHANNEL_POST_DELETED", "channelId" to ch.id, "postId" to p.id)) }
            ok("message" to "Post deleted")
        }
        for (method in listOf("POST", "DELETE")) {
            on(method, "channels/{}/posts/{}/pin") { r ->
                val ch = channel(r, r.params[0])
                val p = post(ch, r.params[1])
                if (!isChannelAdmin(ch, r.me.id)) fail(403, "Only the channel's owner and admins can pin posts")
                p.isPinned = method == "POST"
                ok("post" to store.postJson(p, r.me.id))
            }
        }
        on("POST", "channels/{}/posts/{}/reactions") { r ->
            val ch = channel(r, r.params[0])
            val p = post(ch, r.params[1])
            val reaction = r.s("reaction")?.ifBlank { null } ?: fail(400, "reaction is required")
            p.reactions.getOrPut(reaction) { LinkedHashSet() } += r.me.id
            ok("post" to store.postJson(p, r.me.id))
        }
        on("DELETE", "channels/{}/posts/{}/reactions/{}") { r ->
            val ch = channel(r, r.params[0])
            val p = post(ch, r.params[1])
            p.reactions[r.params[2]]?.remove(r.me.id)
            ok("post" to store.postJson(p, r.me.id))
        }
        on("POST", "channels/{}/subscribe") { r ->
            val ch = channel(r, r.params[0])
            val m = ch.members.getOrPut(r.me.id) { ChannelMemberRec(newId(), r.me.id, "MEMBER", store.now()) }
            ok("isSubscribed" to true, "role" to m.role, "notificationsEnabled" to m.notificationsEnabled)
        }
        on("DELETE", "channels/{}/subscribe") { r ->
            val ch = channel(r, r.params[0])
            val m = ch.members[r.me.id] ?: fail(400, "You are not subscribed to this channel")
            if (m.role == "OWNER") fail(400, "The owner cannot leave the channel")
            ch.members.remove(r.me.id)
            ok("isSubscribed" to false, "role" to null, "notificationsEnabled" to false)
        }
        on("POST", "channels/{}/notifications") { r ->
            val ch = channel(r, r.params[0])
            val m = ch.members[r.me.id] ?: fail(403, "Subscribe to the channel first")
            m.notificationsEnabled = r.body.bool("enabled") ?: fail(400, "enabled is required")
            ok("message" to if (m.notificationsEnabled) "Notifications on" else "Notifications off")
        }
        on("GET", "channels/{}/members") { r ->
            val ch = channel(r, r.params[0])
            val rank = mapOf("OWNER" to 0, "ADMIN" to 1)
            val list = ch.members.values.sortedWith(compareBy<ChannelMemberRec> { rank[it.role] ?: 2 }.thenBy { it.joinedAt })
            val offset = r.q("offset")?.toIntOrNull()?.coerceAtLeast(0) ?: 0
            ok("members" to list.drop(offset).take(r.limit(50)).map { store.channelMemberJson(it) })
        }
    }

    private fun mimeFor(name: String): String? = when (name.substringAfterLast('.', "").lowercase()) {
        "jpg", "jpeg" -> "image/jpeg"
        "png" -> "image/png"
        "gif" -> "image/gif"
        "webp" -> "image/webp"
        "mp4" -> "video/mp4"
        "m4a" -> "audio/mp4"
        "mp3" -> "audio/mpeg"
        "ogg" -> "audio/ogg"
        "pdf" -> "application/pdf"
        "apk" -> "application/vnd.android.package-archive"
        else -> null
    }
}
