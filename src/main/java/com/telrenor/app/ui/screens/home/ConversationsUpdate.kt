/*
 * Writes the conversation list from a Retrofit response body into a Compose state with one
 * assignment.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ConversationsResponse
import com.telrenor.app.data.models.Conversation
import retrofit2.Response

internal class ConversationsUpdate(
    private val response: Response<ConversationsResponse>,
    private val state: MutableState<List<Conversation>>
) {
    fun run() {
        // A missing body or a null list becomes an empty list, so the screen shows no
        // conversations rather than stale ones.
        val conversations = response.body()?.conversations ?: emptyList()
        state.value = conversations
    }
}
