/*
 * Shows how many requests were received, and bolds the text when selectedTabState holds 0, the
 * index of the Received tab.
 */
package com.telrenor.app.ui.screens.contacts

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.text.font.FontWeight

/** Label of the "Received" tab of the friend-requests dialog. */
internal class FriendRequestsReceivedLabel(
    private val receivedRequests: List<
            com.telrenor.app.data.models.FriendRequestItem
            >,
    private val selectedTabState: MutableIntState
) {

    @Composable
    operator fun invoke() {
            Text(
                text = "Received (${receivedRequests.size})",
                fontWeight = if (selectedTabState.intValue == 0) {
                    FontWeight.Bold
                } else {
                    FontWeight.Normal
                }
            )
    }

}
