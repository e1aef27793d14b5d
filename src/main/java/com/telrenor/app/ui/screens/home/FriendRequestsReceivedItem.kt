/*
 * Draws one received friend request, the item a lazy list found at the given index, and
 * builds its card content from the chat callback, coroutine scope, API client, context and the
 * loading and list states. That content is then drawn inside a full-width glass card. The same
 * MutableState objects are passed on by reference, so every holder shares them.
 */
package com.telrenor.app.ui.screens.home

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.theme.vyomDangerRed
import com.telrenor.app.core.theme.vyomNebulaViolet
import com.telrenor.app.core.theme.vyomTextPrimary
import com.telrenor.app.core.theme.vyomTextSecondary
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.FriendRequestItem
import com.telrenor.app.ui.components.AvatarView
import com.telrenor.app.ui.components.GlassCard
import kotlinx.coroutines.CoroutineScope

// Lazy list item for a received friend request: a full-width glass card around the request's content.
@Composable
internal fun ReceivedRequestRow(
    item: FriendRequestItem,
    onOpenChat: (String) -> Unit,
    scope: CoroutineScope,
    apiClient: ApiClient,
    context: Context,
    isLoading: MutableState<Boolean>,
    receivedList: MutableState<List<FriendRequestItem>>,
    sentList: MutableState<List<FriendRequestItem>>,
    friendsList: MutableState<List<Contact>>,
) {
    GlassCard(
        modifier = Modifier.fillMaxWidth()
    ) {
        // Runs the content with the card's scope as its receiver.
        FriendRequestsReceivedCardContent(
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
    }
}

/**
 * One received request: tapping the avatar or name opens a chat with the sender; Accept and Reject
 * answer the request and reload all three lists.
 */
@Composable
internal fun ColumnScope.FriendRequestsReceivedCardContent(
    item: FriendRequestItem,
    onOpenChat: (String) -> Unit,
    scope: CoroutineScope,
    apiClient: ApiClient,
    context: Context,
    isLoading: MutableState<Boolean>,
    receivedList: MutableState<List<FriendRequestItem>>,
    sentList: MutableState<List<FriendRequestItem>>,
    friendsList: MutableState<List<Contact>>
) {
    val openChat = remember(onOpenChat, item) { OpenChatAction(onOpenChat, item) }
    Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
        Row(
            modifier = Modifier.weight(1f).clickable(onClick = openChat),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AvatarView(name = item.displayName, avatarUrl = item.avatarUrl, size = 46.dp)
            Spacer(modifier = Modifier.width(12.dp))
            Column {
                Text(item.displayName, color = vyomTextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Text("Wants to be your friend", color = vyomTextSecondary, fontSize = 12.sp)
            }
        }
        Button(
            onClick = AcceptFriendRequestAction(scope, apiClient, item, context, isLoading, receivedList, sentList, friendsList),
            colors = ButtonDefaults.buttonColors(containerColor = vyomNebulaViolet, contentColor = Color.White)
        ) {
            Text("Accept", fontSize = 12.sp)
        }
        TextButton(onClick = RejectFriendRequestAction(scope, apiClient, item, isLoading, receivedList, sentList, friendsList)) {
            Text("Reject", color = vyomDangerRed, fontSize = 12.sp)
        }
    }
}
