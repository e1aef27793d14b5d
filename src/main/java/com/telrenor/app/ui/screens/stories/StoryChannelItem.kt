/*
 * Renders one channel row in a lazy list with padding around it, and reports a click as the
 * channel's id, name and possibly null avatar URL.
 */
package com.telrenor.app.ui.screens.stories

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telrenor.app.data.models.Channel
import com.telrenor.app.ui.screens.channels.ChannelListItem

@Composable
fun LazyItemScope.StoryChannelItem(
    items: List<Channel>,
    index: Int,
    onChannelClick: (String, String, String?) -> Unit
) {
    // index must fall within items, or the lookup throws.
    val channel = items[index]

    Box(modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)) {
        // The click lambda uses the channel read above, so it reports the row that was composed.
        ChannelListItem(
            channel,
            { onChannelClick(channel.id, channel.name, channel.avatarUrl) }
        )
    }
}
