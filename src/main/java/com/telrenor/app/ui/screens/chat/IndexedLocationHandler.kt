package com.telrenor.app.ui.screens.chat

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Message
import com.telrenor.app.realtime.VyomWebSocketManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// Hands an index and a location to onIndexedLocation together with the captured chat state.
class IndexedLocationHandler(
    @JvmField val firstText: String,
    @JvmField val secondText: String,
    @JvmField val scope: CoroutineScope,
    @JvmField val firstState: MutableState<Boolean>,
    @JvmField val secondState: MutableState<Message?>,
    @JvmField val thirdState: MutableState<List<Message>>,
    @JvmField val fourthState: MutableState<String?>,
    @JvmField val listState: LazyListState,
    @JvmField val apiClient: ApiClient,
    @JvmField val context: Context,
    @JvmField val fifthState: MutableState<Job?>,
    @JvmField val webSocketManager: VyomWebSocketManager
) : Function3<Int, Double, Double, Any?> {

    override fun invoke(index: Int, latitude: Double, longitude: Double): Any? {
        // The five MutableState fields are passed by position. Latitude and longitude share one
        // type, so they can swap unnoticed.
        return onIndexedLocation(firstText, secondText, scope, firstState, secondState, thirdState, fourthState, listState, apiClient, context, fifthState, webSocketManager, index, latitude, longitude)
    }
}
