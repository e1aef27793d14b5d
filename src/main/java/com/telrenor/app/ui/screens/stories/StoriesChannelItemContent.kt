/*
 * Renders one channel row of a lazy list as an item-content callable that takes a scope and an
 * index. Each call looks up the channel by index, pads it, and passes it to
 * ExploreChannelListItem. The row gets a click action built from onChannelClick and the channel.
 * It also gets a SubscribeClickAction that receives the coroutine scope, API client, context and
 * the three shared states.
 */
package com.telrenor.app.ui.screens.stories

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Channel
import com.telrenor.app.ui.screens.channels.ExploreChannelListItem
import kotlinx.coroutines.CoroutineScope

/**
 * The MutableState parameters are references to the screen's own states rather than copies, so
 * writes through them reach every reader.
 */
internal class StoriesChannelItemContent(
    private val items: List<Channel>,
    private val onChannelClick: (String, String, String?) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val apiClient: ApiClient,
    private val context: Context,
    private val exploreChannels: MutableState<List<Channel>>,
    private val isChannelsLoading: MutableState<Boolean>,
    private val userChannels: MutableState<List<Channel>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be within items; an out-of-range index throws, so the list's item count must
        // equal items.size.
        val channel = items[index]
        Box(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
            contentAlignment = Alignment.TopStart
        ) {
            ExploreChannelListItem(
                channel = channel,
                onClick = ChannelClickAction(onChannelClick, channel),
                onOpenClick = SubscribeClickAction(
                        scope = coroutineScope,
                        apiClient = apiClient,
                        ch = channel,
                        context = context,
                        exploreChannels = exploreChannels,
                        isChannelsLoading = isChannelsLoading,
                        userChannels = userChannels
                    )
            )
        }
    }
}
