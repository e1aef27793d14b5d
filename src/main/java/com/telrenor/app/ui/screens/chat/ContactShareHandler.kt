package com.telrenor.app.ui.screens.chat

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Message
import kotlinx.coroutines.CoroutineScope

// Hands two strings to shareContactMessage together with the captured chat state.
class ContactShareHandler(
    @JvmField val showDialog: MutableState<Boolean>,
    @JvmField val chatId: String,
    @JvmField val ownUserId: String,
    @JvmField val scope: CoroutineScope,
    @JvmField val replyingToMessage: MutableState<Message?>,
    @JvmField val messages: MutableState<List<Message>>,
    @JvmField val listState: LazyListState,
    @JvmField val apiClient: ApiClient,
    @JvmField val context: Context
) : Function2<String, String, Any?> {

    override fun invoke(name: String, phone: String): Any? {
        // name and phone are both String, so only their position ties them to shareContactMessage's
        // parameters. They follow the captured values.
        return shareContactMessage(showDialog, chatId, ownUserId, scope, replyingToMessage, messages, listState, apiClient, context, name, phone)
    }
}
