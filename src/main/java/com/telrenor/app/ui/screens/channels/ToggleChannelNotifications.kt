/*
 * Flips channel notifications on the server, then copies the flip into the shared channel state
 * and shows a toast with the new status. If the request throws, the function returns with the
 * state unchanged and no message.
 */
package com.telrenor.app.ui.screens.channels

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Channel

internal suspend fun toggleChannelNotifications(
    apiClient: ApiClient,
    channelId: String,
    currentNotif: Boolean,
    context: Context,
    channel: MutableState<Channel>
) {
    try {
        apiClient.apiService.setChannelNotifications(channelId, mapOf("enabled" to !currentNotif))
    } catch (e: Exception) {
        return
    }

    try {
        channel.value = channel.value.copy(notificationsEnabled = !currentNotif)
        // The text is based on the old value: currentNotif true means notifications were on and
        // are now muted.
        Toast.makeText(context, if (currentNotif) "Notifications muted" else "Notifications unmuted", Toast.LENGTH_SHORT).show()
    } catch (e: Exception) { }
}
