package com.telrenor.app.ui.screens.chat

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.data.models.Message
import java.io.File
import kotlinx.coroutines.CoroutineScope

// Hands a recorded file and its duration in seconds to onVoiceNoteRecorded together with the captured chat state.
class VoiceNoteRecordedHandler(
    @JvmField val scope: CoroutineScope,
    @JvmField val context: Context,
    @JvmField val apiClient: ApiClient,
    @JvmField val sessionManager: SessionManager,
    @JvmField val chatId: String,
    @JvmField val ownUserId: String,
    @JvmField val replyingToMessage: MutableState<Message?>,
    @JvmField val messages: MutableState<List<Message>>,
    @JvmField val listState: LazyListState
) : Function2<File, Int, Any?> {

    override fun invoke(file: File, durationSec: Int): Any? {
        // Argument order must match onVoiceNoteRecorded's parameters, with the file and duration last.
        // chatId and ownUserId are fixed at construction, so changed ids need a new handler.
        return onVoiceNoteRecorded(scope, context, apiClient, sessionManager, chatId, ownUserId, replyingToMessage, messages, listState, file, durationSec)
    }
}
