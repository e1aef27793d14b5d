/*
 * Reports one view of a story to the server, discarding any exception and the response, so
 * failures never reach the caller.
 */
package com.telrenor.app.ui.screens.home

import com.telrenor.app.core.network.ApiClient

internal class StoryViewRecorder(
    private val apiClient: ApiClient,
    private val storyId: String
) {
    suspend fun run() {
        try {
            apiClient.apiService.recordStoryView(storyId)
        } catch (_: Exception) {}
    }
}
