/*
 * Draws one received friend request in a lazy list. It takes the item at the given index and
 * builds its card content from the chat callback, coroutine scope, API client, context and the
 * loading and list states. That content is then drawn inside a full-width glass card. The same
 * MutableState objects are passed on by reference, so every holder shares them.
 */
package com.telrenor.app.ui.screens.home

import android.content.Context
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

// Lazy list item for a received friend request: a full-width glass card around the request's content.
internal class FriendRequestsReceivedItem(
    val items: List<FriendRequestItem>,
    val onOpenChat: (String) -> Unit,
    val scope: CoroutineScope,
    val apiClient: ApiClient,
    val context: Context,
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
        val content = FriendRequestsReceivedCardContent(
            item,
            onOpenChat,
            scope,
            apiClient,
            context,
            isLoading,
            receivedList,
            sentList,
            friendsList
        )
        GlassCard(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Runs the built content with the card's scope as its receiver, under the current
            // composer.
            content(this, currentComposer, 0)
        }
    }
}
