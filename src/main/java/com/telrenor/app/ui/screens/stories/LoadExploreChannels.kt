/*
 * Searches channels with the current query and replaces exploreChannels with the result; unlike
 * the other loaders, it sets no loading flag.
 */
package com.telrenor.app.ui.screens.stories

internal suspend fun loadExploreChannels(
    apiClient: com.telrenor.app.core.network.ApiClient,
    channelSearchQuery: androidx.compose.runtime.MutableState<String>,
    exploreChannels: androidx.compose.runtime.MutableState<List<com.telrenor.app.data.models.Channel>>
) {
    try {
        // The query is read once at call time, so a later edit to it needs another call.
        val exploreResponse = apiClient.apiService.searchChannels(channelSearchQuery.value)
        if (exploreResponse.isSuccessful) {
            exploreResponse.body()?.channels?.let { exploreChannels.value = it }
        }
    } catch (_: Exception) {
    }
}
