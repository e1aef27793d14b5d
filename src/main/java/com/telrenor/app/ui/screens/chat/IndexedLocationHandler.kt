package com.telrenor.app.ui.screens.chat

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.realtime.VyomWebSocketManager
import kotlinx.coroutines.CoroutineScope

// Hands an index and a location to onIndexedLocation together with the captured chat state.
class IndexedLocationHandler(
    @JvmField val firstText: String,
    @JvmField val secondText: String,
    @JvmField val scope: CoroutineScope,
    @JvmField val firstState: MutableState<Any?>,
    @JvmField val secondState: MutableState<Any?>,
    @JvmField val thirdState: MutableState<Any?>,
    @JvmField val fourthState: MutableState<Any?>,
    @JvmField val listState: LazyListState,
    @JvmField val apiClient: ApiClient,
    @JvmField val context: Context,
    @JvmField val fifthState: MutableState<Any?>,
    @JvmField val webSocketManager: VyomWebSocketManager
) : Function3<Int, Double, Double, Any?> {

    override fun invoke(index: Int, latitude: Double, longitude: Double): Any? {
        // Five MutableState fields share one type and are passed by position, so a reordered field
        // or argument compiles but routes state wrongly. Latitude and longitude can also swap
        // unnoticed.
        return onIndexedLocation(firstText, secondText, scope, firstState, secondState, thirdState, fourthState, listState, apiClient, context, fifthState, webSocketManager, index, latitude, longitude)
    }
}
