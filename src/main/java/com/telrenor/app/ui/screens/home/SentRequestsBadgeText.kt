/*
 * Renders the sent-request count as small bold text in the same style as the received count, so
 * two sent items show "2".
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.telrenor.app.data.models.FriendRequestItem

@Composable
internal fun SentRequestsBadgeText(sentRequests: MutableState<List<FriendRequestItem>>) {
    Text("${sentRequests.value.size}", fontSize = 10.sp, fontWeight = FontWeight.Bold)
}
