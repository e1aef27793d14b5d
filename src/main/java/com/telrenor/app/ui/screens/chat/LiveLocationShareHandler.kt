package com.telrenor.app.ui.screens.chat

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Message
import com.telrenor.app.realtime.VyomWebSocketManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// Hands an index and a location to startLiveLocationShare together with the captured chat state.
class LiveLocationShareHandler(
    @JvmField val chatId: String,
    @JvmField val ownUserId: String,
    @JvmField val scope: CoroutineScope,
    @JvmField val showDialog: MutableState<Boolean>,
    @JvmField val replyingToMessage: MutableState<Message?>,
    @JvmField val messages: MutableState<List<Message>>,
    @JvmField val activeLiveMessageId: MutableState<String?>,
    @JvmField val listState: LazyListState,
    @JvmField val apiClient: ApiClient,
    @JvmField val context: Context,
    @JvmField val activeLiveLocationJob: MutableState<Job?>,
    @JvmField val webSocketManager: VyomWebSocketManager
) : Function3<Int, Double, Double, Any?> {

    override fun invoke(durationIndex: Int, latitude: Double, longitude: Double): Any? {
        // The five MutableState fields are passed by position. Latitude and longitude share one
        // type, so they can swap unnoticed.
        return startLiveLocationShare(chatId, ownUserId, scope, showDialog, replyingToMessage, messages, activeLiveMessageId, listState, apiClient, context, activeLiveLocationJob, webSocketManager, durationIndex, latitude, longitude)
    }
}
