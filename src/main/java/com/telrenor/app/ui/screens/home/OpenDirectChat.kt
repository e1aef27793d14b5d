/*
 * Opens or creates a direct chat with one user as a standalone suspend function, with the same
 * steps as the chat handler in ContactsDialogContent. It requests the conversation, picks the
 * other member's name and avatar, and calls onConversationClick with the conversation id, title,
 * avatar and target id. It must be called from a coroutine, and errors are reported only as
 * toasts.
 */
package com.telrenor.app.ui.screens.home

import android.content.Context
import android.widget.Toast
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.storage.SessionManager

internal suspend fun openDirectChat(
    apiClient: ApiClient,
    targetUserId: String,
    sessionManager: SessionManager,
    onConversationClick: (String, String, String?, String) -> Unit,
    context: Context
) {
    try {
        val response = apiClient.getApiService().getOrCreateDirectChat(
            mapOf("targetUserId" to targetUserId)
        )
        if (response.isSuccessful && response.body()?.success == true) {
            val conv = response.body()!!.conversation
            // The id falls back to an empty string when the session holds no current user.
            val currentUserId = sessionManager.getCurrentUser()?.id ?: ""
            val otherMember = conv.getEffectiveOtherMember(currentUserId)
            val directChatTitle = (otherMember?.displayName ?: otherMember?.username ?: conv.title)
            val directChatAvatar = otherMember?.avatarUrl ?: conv.iconUrl
            onConversationClick(conv.id, directChatTitle, directChatAvatar, targetUserId)
        } else {
            Toast.makeText(context, response.body()?.error ?: "Unable to open chat", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        Toast.makeText(context, "Network error: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
