/*
 * Fetches the user's channels into userChannels and keeps isChannelsLoading true while the request
 * runs; an exception or unsuccessful response leaves the old list.
 */
package com.telrenor.app.ui.screens.stories

internal suspend fun loadChannelsData(
    apiClient: com.telrenor.app.core.network.ApiClient,
    isChannelsLoading: androidx.compose.runtime.MutableState<Boolean>,
    userChannels: androidx.compose.runtime.MutableState<List<com.telrenor.app.data.models.Channel>>
) {
    isChannelsLoading.value = true
    try {
        val myChannelsResponse = apiClient.apiService.getUserChannels()
        if (myChannelsResponse.isSuccessful) {
            myChannelsResponse.body()?.channels?.let { userChannels.value = it }
        }
    } catch (_: Exception) {
    } finally {
        // Clearing the flag in finally means it also resets when the call throws.
        isChannelsLoading.value = false
    }
}
