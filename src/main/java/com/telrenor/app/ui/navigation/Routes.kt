/*
 * Builds navigation route strings: fixed destination names, plus chat and channel patterns with
 * placeholders, and two builders that fill those patterns. The builders URL-encode each optional
 * argument. They write an empty value when an argument is null or blank, or when encoding fails,
 * so every query key always appears.
 */
package com.telrenor.app.ui.navigation

import java.net.URLEncoder

object Routes {
    const val SPLASH = "splash"
    const val AUTH = "auth"
    const val HOME = "home"
    const val CHAT = "chat/{conversationId}?title={title}&avatar={avatar}&targetUserId={targetUserId}"
    const val CALL = "call"
    const val CREATE_GROUP = "create_group"
    const val CHANNEL = "channel/{channelId}?name={name}&avatar={avatar}"
    const val PROFILE = "profile"
    const val SETTINGS = "settings"

    /**
     * For example, chat("42", "Ann Lee") yields "chat/42?title=Ann+Lee&avatar=&targetUserId=",
     * because URLEncoder turns a space into a plus.
     */
    fun chat(conversationId: String, title: String? = null, avatar: String? = null, targetUserId: String? = null): String {
        val encodedTitle = if (!title.isNullOrBlank()) {
            try { URLEncoder.encode(title, "UTF-8") } catch (_: Exception) { "" }
        } else ""
        val encodedAvatar = if (!avatar.isNullOrBlank()) {
            try { URLEncoder.encode(avatar, "UTF-8") } catch (_: Exception) { "" }
        } else ""
        val encodedTargetUserId = if (!targetUserId.isNullOrBlank()) {
            try { URLEncoder.encode(targetUserId, "UTF-8") } catch (_: Exception) { "" }
        } else ""
        // The conversation ID goes into the path as given, without encoding.
        return "chat/$conversationId?title=$encodedTitle&avatar=$encodedAvatar&targetUserId=$encodedTargetUserId"
    }

    fun channel(channelId: String, name: String? = null, avatar: String? = null): String {
        val encodedName = if (!name.isNullOrBlank()) {
            try { URLEncoder.encode(name, "UTF-8") } catch (_: Exception) { "" }
        } else ""
        val encodedAvatar = if (!avatar.isNullOrBlank()) {
            try { URLEncoder.encode(avatar, "UTF-8") } catch (_: Exception) { "" }
        } else ""
        // These query keys must match the placeholders in the CHANNEL pattern.
        return "channel/$channelId?name=$encodedName&avatar=$encodedAvatar"
    }
}
