/*
 * Sends a subscribe request for a channel and, on success, updates the shared channel state in
 * place instead of loading it again. Each outcome is reported with a short toast. The outer
 * finally block clears isSubscribing on every path, including the early return, so the join button
 * stops showing its spinner.
 */
package com.telrenor.app.ui.screens.channels

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Channel

internal suspend fun subscribeToChannel(
    apiClient: ApiClient,
    channelId: String,
    context: Context,
    channel: MutableState<Channel>,
    isSubscribing: MutableState<Boolean>
) {
    try {
        val response = try {
            apiClient.apiService.subscribeChannel(channelId)
        } catch (e: Exception) {
            Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
            // This early return still runs the outer finally block, so the flag is reset.
            return
        }

        try {
            val body = response.body()
            if (response.isSuccessful && body?.success == true) {
                val currentChannel = channel.value
                // The count is raised locally by one, for example from 41 to 42, and is not read
                // from the response.
                val newCount = channel.value.subscriberCount + 1
                // Uses the role sent by the server, or MEMBER when the body carries none.
                val role = response.body()?.role ?: "MEMBER"
                channel.value = currentChannel.copy(
                    isSubscribed = true, myRole = role, subscriberCount = newCount,
                    notificationsEnabled = body.notificationsEnabled
                )
                Toast.makeText(context, "Subscribed to ${channel.value.name}!", Toast.LENGTH_SHORT).show()
            } else {
                // Shows the server's error text if it sent one, or a fixed fallback when the body
                // is missing or has no error.
                val errorMsg = body?.error ?: "Failed to join"
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    } finally {
        isSubscribing.value = false
    }
}
