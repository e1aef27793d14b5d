/*
 * Draws one sent friend request, the item a lazy list found at the given index, and builds
 * its card content from the chat callback, coroutine scope, API client and the loading and list
 * states. That content is then drawn inside a full-width glass card. No context is passed here.
 * The MutableState objects are passed on by reference and are shared with the caller.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.FriendRequestItem
import com.telrenor.app.ui.components.GlassCard
import kotlinx.coroutines.CoroutineScope

// Lazy list item for a sent friend request: a full-width glass card around the request's content.
@Composable
internal fun SentRequestRow(
    item: FriendRequestItem,
    onOpenChat: (String) -> Unit,
    scope: CoroutineScope,
    apiClient: ApiClient,
    isLoading: MutableState<Boolean>,
    receivedList: MutableState<List<FriendRequestItem>>,
    sentList: MutableState<List<FriendRequestItem>>,
    friendsList: MutableState<List<Contact>>,
) {
    val content = SentRequestRowContent(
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
        with(content) { Content() }
    }
}
