/*
 * Asks the server to delete one conversation and reports the outcome in a short toast. onBackClick
 * runs only after the server confirms success, so the caller leaves the chat screen only after a
 * confirmed delete.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Context
import android.widget.Toast
import com.telrenor.app.core.network.ApiClient

suspend fun deleteChat(
    apiClient: ApiClient,
    conversationId: String,
    context: Context,
    onBackClick: () -> Unit
) {
    try {
        val response = apiClient.apiService.deleteConversation(conversationId)
        // A missing body, or a success flag that is null or false, counts as failure even when the
        // HTTP status is successful.
        if (response.isSuccessful && response.body()?.success == true) {
            Toast.makeText(context, "Chat deleted", Toast.LENGTH_SHORT).show()
            onBackClick()
        } else {
            val msg = response.body()?.error ?: "Failed to delete chat"
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
