package com.telrenor.app.ui.screens.chat

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Message
import kotlinx.coroutines.CoroutineScope

// Hands four strings to shareEventMessage together with the captured chat state.
class EventShareHandler(
    @JvmField val showDialog: MutableState<Boolean>,
    @JvmField val chatId: String,
    @JvmField val ownUserId: String,
    @JvmField val scope: CoroutineScope,
    @JvmField val replyingToMessage: MutableState<Message?>,
    @JvmField val messages: MutableState<List<Message>>,
    @JvmField val listState: LazyListState,
    @JvmField val apiClient: ApiClient,
    @JvmField val context: Context
) : Function4<String, String, String, String, Any?> {

    override fun invoke(title: String, date: String, time: String, location: String): Any? {
        // Uses the same captured order as ContactShareHandler, then the four strings. All are String,
        // so a misordered call compiles but feeds shareEventMessage wrong values.
        return shareEventMessage(showDialog, chatId, ownUserId, scope, replyingToMessage, messages, listState, apiClient, context, title, date, time, location)
    }
}
