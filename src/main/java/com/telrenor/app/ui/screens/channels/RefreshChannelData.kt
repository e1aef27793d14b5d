package com.telrenor.app.ui.screens.channels

import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Channel
import com.telrenor.app.data.models.ChannelPost

/**
 * Forwards every argument unchanged to refreshData, so it must run inside a coroutine.
 */
suspend fun refreshChannelData(apiClient: ApiClient, channelId: String, channelState: MutableState<Channel?>, postsState: MutableState<List<ChannelPost>>, isLoadingState: MutableState<Boolean>) {
    refreshData(apiClient, channelId, channelState, postsState, isLoadingState)
}
