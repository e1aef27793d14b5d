/*
 * Draws one sent friend request in a lazy list. It takes the item at the given index and builds
 * its card content from the chat callback, coroutine scope, API client and the loading and list
 * states. That content is then drawn inside a full-width glass card. No context is passed here.
 * The MutableState objects are passed on by reference and are shared with the caller.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.FriendRequestItem
import com.telrenor.app.ui.components.GlassCard
import kotlinx.coroutines.CoroutineScope

// Lazy list item for a sent friend request: a full-width glass card around the request's content.
internal class FriendRequestsSentItem(
    val items: List<FriendRequestItem>,
    val onOpenChat: (String) -> Unit,
    val scope: CoroutineScope,
    val apiClient: ApiClient,
    val isLoading: MutableState<Boolean>,
    val receivedList: MutableState<List<FriendRequestItem>>,
    val sentList: MutableState<List<FriendRequestItem>>,
    val friendsList: MutableState<List<FriendRequestItem>>,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        // The index must lie within items, or this throws before any card is drawn.
        val item = items[index]
        val content = FriendRequestsSentCardContent(
            item,
            onOpenChat,
            scope,
            apiClient,
            isLoading,
            receivedList,
            sentList,
            friendsList
        )
        GlassCard(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Runs the built content with the card's scope as receiver, under the current
            // composer.
            content(this, currentComposer, 0)
        }
    }
}
