/*
 * Wraps the quick-reaction body in a card styled from theme values; it holds no state, so any
 * change to the picker or the post list happens inside QuickReactionRow through the two
 * MutableStates.
 */
package com.telrenor.app.ui.screens.channels

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.theme.vyomBorder
import com.telrenor.app.core.theme.vyomSurfaceElevated
import com.telrenor.app.data.models.ChannelPost
import kotlinx.coroutines.CoroutineScope

/**
 * Draws the post as a rounded, bordered card; every argument passes unchanged to
 * QuickReactionRow, which renders the body.
 */
@Composable
fun ChannelPostSurface(
    emojiList: List<String>, scope: CoroutineScope, apiClient: ApiClient, channelId: String, targetPost: ChannelPost, showQuickReactionPickerForPostState: MutableState<ChannelPost?>, postsState: MutableState<List<ChannelPost>>
) {
    // The card has a 20.dp corner radius and a 1.dp border, and its fill comes from the theme's
    // elevated colour.
    Surface(
        shape = RoundedCornerShape(20.dp),
        color = vyomSurfaceElevated,
        border = BorderStroke(1.dp, vyomBorder)
    ) {
        // Arguments are passed by position, so their order must match QuickReactionRow's
        // parameters.
        QuickReactionRow(emojiList, scope, apiClient, channelId, targetPost, showQuickReactionPickerForPostState, postsState)
    }
}
