/*
 * Reloads the explore channel list after a short pause, but only if explore is open when the call
 * is made.
 */
package com.telrenor.app.ui.screens.stories

import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Channel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun reloadExploreChannelsAfterDelay(
    isExploreOpen: MutableState<Boolean>,
    scope: CoroutineScope,
    apiClient: ApiClient,
    channelSearchQuery: MutableState<String>,
    exploreChannels: MutableState<List<Channel>>
) {
    // The open flag is read once, before the pause, so closing explore during the delay does not
    // stop the load.
    if (isExploreOpen.value) {
        // Short pause before reloading, so quick query changes don't each trigger a load
        delay(300)
        loadExploreChannels(apiClient, channelSearchQuery, exploreChannels)
    }
}
