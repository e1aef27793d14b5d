/*
 * Draws one row for an outgoing friend request: an avatar, the name, a pending label, an icon
 * button and a Cancel button. Content extends ColumnScope, so it must be called inside a Column's
 * content. Cancel launches a coroutine in the given scope that calls cancelFriendRequest with the
 * item's requestId. Only on a successful response does it pass the caller's loading flag and its
 * received, sent and friends list states on to refreshFriendRequests. This class owns none of that
 * state; it only forwards it.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.theme.vyomDangerRed
import com.telrenor.app.core.theme.vyomElectricCyan
import com.telrenor.app.core.theme.vyomTextPrimary
import com.telrenor.app.core.theme.vyomTextSecondary
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.FriendRequestItem
import com.telrenor.app.ui.components.AvatarView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds one request item together with callbacks and the caller's state holders.
 */
internal class SentRequestRowContent(
    private val item: FriendRequestItem,
    private val onOpenChat: (String) -> Unit,
    private val scope: CoroutineScope,
    private val client: ApiClient,
    private val isLoading: MutableState<Boolean>,
    private val receivedList: MutableState<List<FriendRequestItem>>,
    private val sentList: MutableState<List<FriendRequestItem>>,
    private val friendsList: MutableState<List<Contact>>
) {
    @Composable
    fun ColumnScope.Content() {
        Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            AvatarView(name = item.displayName, avatarUrl = item.avatarUrl, size = 46.dp)
            Spacer(modifier = Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(item.displayName, color = vyomTextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Text("Request Sent • Pending", color = vyomElectricCyan, fontSize = 12.sp)
            }
            // Keyed on onOpenChat and item, so the same OpenChatAction is reused across
            // recompositions until either changes; the close-icon button runs it.
            val openRecipientChat = remember(onOpenChat, item) { OpenChatAction(onOpenChat = onOpenChat, req = item) }
            IconButton(onClick = openRecipientChat, modifier = Modifier.size(36.dp)) {
                Icon(Icons.Filled.Close, null, tint = vyomTextSecondary, modifier = Modifier.size(16.dp))
            }
            // Rebuilt only when scope, client or item changes, so the lambda always uses this
            // row's request id.
            val cancelRequest: () -> Unit = remember(scope, client, item) {
                {
                    // Each tap launches its own coroutine, so two quick taps send two cancel
                    // calls.
                    scope.launch {
                        try {
                            // Sends the request's requestId, not the user id.
                            val r = client.apiService.cancelFriendRequest(item.requestId)
                            // On a failed response or request nothing is reloaded, and the lists
                            // stay as they were.
                            if (r.isSuccessful) {
                                // Forwards all four shared state holders so that
                                // refreshFriendRequests works on the same lists the caller
                                // supplied.
                                refreshFriendRequests(scope, client, isLoading, receivedList, sentList, friendsList)
                            }
                        } catch (_: Exception) {
                        }
                    }
                }
            }
            TextButton(onClick = cancelRequest) {
                Text("Cancel", color = vyomDangerRed, fontSize = 12.sp)
            }
        }
    }
}
