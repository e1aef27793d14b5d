/*
 * Sends the same conversation-delete request as deleteChat and differs only in its toast wording.
 * onBackClick runs only on confirmed success. Any failure, whether reported by the server or
 * thrown, ends in a toast with no navigation.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Context
import android.widget.Toast
import com.telrenor.app.core.network.ApiClient

suspend fun deleteGroup(
    apiClient: ApiClient,
    conversationId: String,
    context: Context,
    onBackClick: () -> Unit
) {
    try {
        val response = apiClient.apiService.deleteConversation(conversationId)
        if (response.isSuccessful && response.body()?.success == true) {
            Toast.makeText(context, "Group deleted / exited", Toast.LENGTH_SHORT).show()
            onBackClick()
        } else {
            // The server's error text is shown when the body carries one; otherwise the fixed
            // fallback message is shown.
            val msg = response.body()?.error ?: "Failed to delete group"
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
