/*
 * Shows how many requests were sent, and bolds the text when selectedTabState holds 1, the index
 * of the Sent tab.
 */
package com.telrenor.app.ui.screens.contacts

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.text.font.FontWeight

/** Label of the "Sent" tab of the friend-requests dialog. */
internal class FriendRequestsSentLabel(
    private val sentRequests: List<
            com.telrenor.app.data.models.FriendRequestItem
            >,
    private val selectedTabState: MutableIntState
) {

    @Composable
    operator fun invoke() {
            Text(
                text = "Sent (${sentRequests.size})",
                fontWeight = if (selectedTabState.intValue == 1) {
                    FontWeight.Bold
                } else {
                    FontWeight.Normal
                }
            )
    }

}
