package com.telrenor.app.ui.screens.chat

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Message
import kotlinx.coroutines.CoroutineScope

// Hands four strings to onTextQuad together with the captured chat state.
class TextQuadHandler(
    @JvmField val firstState: MutableState<Boolean>,
    @JvmField val firstText: String,
    @JvmField val secondText: String,
    @JvmField val scope: CoroutineScope,
    @JvmField val secondState: MutableState<Message?>,
    @JvmField val thirdState: MutableState<List<Message>>,
    @JvmField val listState: LazyListState,
    @JvmField val apiClient: ApiClient,
    @JvmField val context: Context
) : Function4<String, String, String, String, Any?> {

    override fun invoke(first: String, second: String, third: String, fourth: String): Any? {
        // Uses the same captured order as TextPairHandler, then the four strings. All are String,
        // so a misordered call compiles but feeds onTextQuad wrong values.
        return onTextQuad(firstState, firstText, secondText, scope, secondState, thirdState, listState, apiClient, context, first, second, third, fourth)
    }
}
