package com.telrenor.app.ui.screens.chat

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Message
import kotlinx.coroutines.CoroutineScope

// Hands two strings to onTextPair together with the captured chat state.
class TextPairHandler(
    @JvmField val firstState: MutableState<Boolean>,
    @JvmField val firstText: String,
    @JvmField val secondText: String,
    @JvmField val scope: CoroutineScope,
    @JvmField val secondState: MutableState<Message?>,
    @JvmField val thirdState: MutableState<List<Message>>,
    @JvmField val listState: LazyListState,
    @JvmField val apiClient: ApiClient,
    @JvmField val context: Context
) : Function2<String, String, Any?> {

    override fun invoke(first: String, second: String): Any? {
        // first and second are both String, so only their position ties them to onTextPair's
        // parameters. They follow the captured values.
        return onTextPair(firstState, firstText, secondText, scope, secondState, thirdState, listState, apiClient, context, first, second)
    }
}
