package com.telrenor.app.ui.screens.stories

import com.telrenor.app.core.network.ApiClient

/**
 * Callers get no signal about whether the view was recorded.
 */
internal suspend fun recordStoryViewSafely(
    apiClient: ApiClient,
    storyId: String
) {
    try {
        apiClient.apiService.recordStoryView(storyId)
    } catch (e: Exception) {
        // A failed view record is ignored
    }
}
