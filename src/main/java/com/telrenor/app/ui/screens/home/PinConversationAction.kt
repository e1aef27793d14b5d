package com.telrenor.app.ui.screens.home

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Conversation

/** Pin/unpin a conversation. */
internal class PinConversationAction(
    private val apiClient: ApiClient,
    private val conv: Conversation,
    private val context: Context,
    private val conversations: MutableState<List<Conversation>>
) {
    suspend fun perform() {
        try {
            // The server toggles the pin state, so the request carries no target value.
            val response = apiClient.getApiService().togglePinConversation(conv.id)
            if (response.isSuccessful && response.body()?.success == true) {
                // Take the state the server returns rather than flipping the local flag, so the
                // list matches the server. A failed response changes nothing and shows no toast.
                val isPinned = response.body()!!.isPinned
                conversations.value = conversations.value.map {
                    if (it.id == conv.id) it.copy(isPinned = isPinned) else it
                }
                Toast.makeText(context, if (isPinned) "Chat pinned to top 📌" else "Chat unpinned", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Toast.makeText(context, "Could not pin chat", Toast.LENGTH_SHORT).show()
        }
    }
}
