/*
 * Asks the server to subscribe to one channel and, on a successful reply, shows a toast, marks the
 * channel subscribed in the explore list, then calls loadChannelsData with the loading flag and
 * user list.
 */
package com.telrenor.app.ui.screens.stories

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Channel

import kotlinx.coroutines.CoroutineScope

suspend fun subscribeToChannel(
    apiClient: ApiClient,
    ch: Channel,
    context: Context,
    exploreChannels: MutableState<List<Channel>>,
    scope: CoroutineScope,
    isChannelsLoading: MutableState<Boolean>,
    userChannels: MutableState<List<Channel>>
) {
    // An exception thrown by the request is caught and dropped, so no toast appears and no list
    // changes.
    try {
        val response = apiClient.apiService.subscribeChannel(ch.id)
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null && body.success) {
                Toast.makeText(context, "Joined ${ch.name}!", Toast.LENGTH_SHORT).show()
                exploreChannels.value = exploreChannels.value
                    .map {
                        // Only the matching id changes: subscriberCount 10 becomes 11 and
                        // isSubscribed becomes true; every other entry is kept as is.
                        if (it.id == ch.id) it.copy(
                            subscriberCount = it.subscriberCount + 1,
                            isSubscribed = true
                        ) else it
                    }
                    loadChannelsData(
                        apiClient = apiClient,
                        isChannelsLoading = isChannelsLoading,
                        userChannels = userChannels
                    )
            }
        }
    } catch (e: Exception) {
    }
}
