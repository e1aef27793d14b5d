/*
 * Starts the stories load and the channels load as two separate coroutines in the given scope, so
 * neither one waits for the other.
 */
package com.telrenor.app.ui.screens.stories

import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Channel
import com.telrenor.app.data.models.UserStoryGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun loadStoriesAndChannels(
    scope: CoroutineScope,
    apiClient: ApiClient,
    isLoading: MutableState<Boolean>,
    storyGroups: MutableState<List<UserStoryGroup>>,
    isChannelsLoading: MutableState<Boolean>,
    userChannels: MutableState<List<Channel>>
) {
    // launch returns at once, so both loads start together and may finish in either order.
    scope.launch { loadStories(apiClient, isLoading, storyGroups) }
    scope.launch { loadChannelsData(apiClient, isChannelsLoading, userChannels) }
}
