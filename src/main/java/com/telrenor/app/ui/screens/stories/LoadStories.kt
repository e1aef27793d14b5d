/*
 * Loads the story feed into storyGroups and keeps isLoading true around the request.
 */
package com.telrenor.app.ui.screens.stories

internal suspend fun loadStories(
    apiClient: com.telrenor.app.core.network.ApiClient,
    isLoading: androidx.compose.runtime.MutableState<Boolean>,
    storyGroups: androidx.compose.runtime.MutableState<List<com.telrenor.app.data.models.UserStoryGroup>>
) {
    isLoading.value = true
    try {
        val response = apiClient.apiService.getStoryFeed()
        if (response.isSuccessful) {
            response.body()?.let { result ->
                if (result.success) {
                    storyGroups.value = result.feed ?: emptyList()
                }
            }
        }
    } catch (_: Exception) {
    } finally {
        isLoading.value = false
    }
}
