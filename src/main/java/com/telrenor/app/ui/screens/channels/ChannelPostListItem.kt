/*
 * Renders one channel post from a lazy list by looking up items[index] and handing ChannelPostItem
 * remembered callback objects that change the shared states: the fullscreen image URL, the post
 * list and the reaction-picker target.
 */
package com.telrenor.app.ui.screens.channels

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.ChannelPost
import kotlinx.coroutines.CoroutineScope

@Composable
fun LazyItemScope.ChannelPostListItem(
    index: Int, items: List<ChannelPost>, isOwnerOrAdmin: Boolean, scope: CoroutineScope, apiClient: ApiClient, channelId: String, context: Context, fullscreenMediaUrlState: MutableState<String?>, postsState: MutableState<List<ChannelPost>>, showQuickReactionPickerForPostState: MutableState<ChannelPost?>
) {
    // index must lie within items, or this lookup throws.
    val post = items[index]
    // Handlers are remembered by the values they capture; the image handler has no keys, so it
    // keeps the first fullscreenMediaUrlState it saw.
    ChannelPostItem(
        post = post,
        isOwnerOrAdmin = isOwnerOrAdmin,
        onImageClick = remember { FullscreenMediaUrlSetter(fullscreenMediaUrlState) },
        onReactionToggle = remember(scope, post, apiClient, channelId) { ReactionClickHandler(scope, post, apiClient, channelId, postsState) },
        onAddReactionClick = remember(post) { ShowReactionPickerAction(post, showQuickReactionPickerForPostState) },
        onPinToggle = remember(scope, post, apiClient, channelId, context) { PinToggleAction(scope, post, apiClient, channelId, context, postsState) },
        onDeleteClick = remember(scope, apiClient, channelId, post, context) { DeletePostAction(scope, apiClient, channelId, post, context, postsState) }
    )
}
