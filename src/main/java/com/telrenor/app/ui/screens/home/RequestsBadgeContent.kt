/*
 * Wraps the request icon in a BadgedBox and passes both request lists to the badge and to the
 * icon, so each picks its own colour and count.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.material3.BadgedBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.telrenor.app.data.models.FriendRequestItem

@Composable
internal fun RequestsBadgeContent(
    receivedRequests: MutableState<List<FriendRequestItem>>,
    sentRequests: MutableState<List<FriendRequestItem>>
) {
    BadgedBox(
        badge = { RequestsCountBadge(receivedRequests, sentRequests) },
        content = { RequestsBadgeIcon(receivedRequests, sentRequests) }
    )
}
