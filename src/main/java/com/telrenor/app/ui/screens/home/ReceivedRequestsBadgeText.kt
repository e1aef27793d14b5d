/*
 * Renders the received-request count as small bold text, so three pending items show "3". Reading
 * the value during composition redraws the text when the list changes.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.telrenor.app.data.models.FriendRequestItem

@Composable
internal fun ReceivedRequestsBadgeText(
    receivedRequests: MutableState<List<FriendRequestItem>>
) {
    Text(
        "${receivedRequests.value.size}",
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold
    )
}
