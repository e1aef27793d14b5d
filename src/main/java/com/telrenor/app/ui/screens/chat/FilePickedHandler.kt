package com.telrenor.app.ui.screens.chat

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.data.models.Message
import java.io.File
import kotlinx.coroutines.CoroutineScope

// Hands a recorded file and its duration in seconds to onFilePicked together with the captured chat state.
class FilePickedHandler(
    @JvmField val scope: CoroutineScope,
    @JvmField val context: Context,
    @JvmField val apiClient: ApiClient,
    @JvmField val sessionManager: SessionManager,
    @JvmField val firstText: String,
    @JvmField val secondText: String,
    @JvmField val firstState: MutableState<Message?>,
    @JvmField val secondState: MutableState<List<Message>>,
    @JvmField val listState: LazyListState
) : Function2<File, Int, Any?> {

    override fun invoke(file: File, durationSec: Int): Any? {
        // Argument order must match onFilePicked's parameters, with the file and duration last.
        // firstText and secondText are fixed at construction, so changed texts need a new handler.
        return onFilePicked(scope, context, apiClient, sessionManager, firstText, secondText, firstState, secondState, listState, file, durationSec)
    }
}
