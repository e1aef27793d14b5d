package com.telrenor.app.ui.screens.channels

import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Channel
import com.telrenor.app.data.models.ChannelPost

/**
 * Forwards every argument unchanged to refreshData, so it must run inside a coroutine.
 */
suspend fun refreshChannelData(apiClient: ApiClient, channelId: String, channelState: MutableState<Channel>, postsState: MutableState<List<ChannelPost>>, isLoadingState: MutableState<Boolean>) {
    refreshData(apiClient, channelId, channelState, postsState, isLoadingState)
}

// Reloads channel details and posts; loading ends even when a request fails.
internal suspend fun refreshData(apiClient: ApiClient, channelId: String, channelState: MutableState<Channel>, postsState: MutableState<List<ChannelPost>>, isLoadingState: MutableState<Boolean>) {
        // The two requests run one after another. If the channel call fails or throws, the posts
        // call is skipped, because the exception jumps straight to catch.
        try {
            val response = apiClient.apiService.getChannel(channelId)
            if (response.isSuccessful) {
                // A successful response with a null body or null channel leaves the current value
                // alone rather than clearing it.
                response.body()?.channel?.let { channelState.value = it }
            }
            val postsResponse = apiClient.apiService.getChannelPosts(channelId)
            if (postsResponse.isSuccessful) {
                postsResponse.body()?.posts?.let { postsState.value = it }
            }
        } catch (e: Exception) {
        } finally {
            // In finally, so the spinner is removed whether the requests succeed, fail or throw.
            isLoadingState.value = false
        }
}
