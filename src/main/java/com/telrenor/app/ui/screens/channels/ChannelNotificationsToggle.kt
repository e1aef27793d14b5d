/*
 * Mutes or unmutes a channel on the server and confirms with a short toast. The toast follows the
 * suspend call inside the try, so it appears only when that call returns without throwing.
 */
package com.telrenor.app.ui.screens.channels

import android.content.Context
import android.widget.Toast
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Channel

internal suspend fun toggleChannelNotifications(
    apiClient: ApiClient,
    channel: Channel,
    newState: Boolean,
    context: Context,
) {
    // newState is true when muted; toggle enabled
    try {
        // For example, newState true sends enabled=false.
        apiClient.apiService.setChannelNotifications(
            channel.id,
            mapOf("enabled" to !newState),
        )
        Toast.makeText(
            context,
            if (newState) "Notifications muted" else "Notifications enabled",
            Toast.LENGTH_SHORT,
        ).show()
    } catch (e: Exception) {
        // Failures are ignored; no message is shown
    }
}
