/*
 * Sends the given enabled flag to the server unchanged, unlike the toggle function, which inverts
 * it. The caller gets no result and no message.
 */
package com.telrenor.app.ui.screens.channels

import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Channel

internal suspend fun updateChannelNotifications(
    apiClient: ApiClient,
    channel: Channel,
    enabled: Boolean,
) {
    try {
        apiClient.apiService.setChannelNotifications(
            channel.id,
            mapOf("enabled" to enabled),
        )
    } catch (e: Exception) {
        // Failures are ignored
    }
}
