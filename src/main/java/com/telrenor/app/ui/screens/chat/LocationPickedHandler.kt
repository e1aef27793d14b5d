package com.telrenor.app.ui.screens.chat

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Message
import kotlinx.coroutines.CoroutineScope

// Hands a picked location to onLocationPicked together with the captured chat state.
class LocationPickedHandler(
    @JvmField val showDialog: MutableState<Boolean>,
    @JvmField val chatId: String,
    @JvmField val ownUserId: String,
    @JvmField val scope: CoroutineScope,
    @JvmField val replyingToMessage: MutableState<Message?>,
    @JvmField val messages: MutableState<List<Message>>,
    @JvmField val listState: LazyListState,
    @JvmField val apiClient: ApiClient,
    @JvmField val context: Context
) : Function3<String, Double, Double, Any?> {

    override fun invoke(label: String, latitude: Double, longitude: Double): Any? {
        // The order differs from VoiceNoteRecordedHandler to match onLocationPicked. Label, latitude and
        // longitude go last, and swapping the two Double values would still compile.
        return onLocationPicked(showDialog, chatId, ownUserId, scope, replyingToMessage, messages, listState, apiClient, context, label, latitude, longitude)
    }
}
