/*
 * Renders the number of received friend requests as small bold white text, taking the count from
 * the size of a shared list state.
 */
package com.telrenor.app.ui.screens.contacts

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Badge text showing the number of received friend requests. */
@Composable
internal fun ReceivedRequestCountText(
    receivedRequests: MutableState<List<com.telrenor.app.data.models.FriendRequestItem>>
) {
    // Reading receivedRequests.value during composition makes this text recompose whenever a new
    // list is set; an empty list shows 0.
    Text(
        text = receivedRequests.value.size.toString(),
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
        color = Color.White,
        fontSize = 12.sp,
        fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
    )
}
