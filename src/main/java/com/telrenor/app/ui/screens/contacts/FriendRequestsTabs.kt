/*
 * Draws the Received and Sent tabs. Each tab is selected when selectedTabState matches its index
 * (0 or 1) and sets that index on click. Both tabs and both labels read the same state, so one
 * click updates selection and label weight together. The counts come from the lists passed in at
 * construction.
 */
package com.telrenor.app.ui.screens.contacts

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember

/** The two tabs of the friend-requests dialog: Received and Sent, each with its count. */
internal class FriendRequestsTabs(
    private val selectedTabState: MutableIntState,
    private val receivedRequests: List<
            com.telrenor.app.data.models.FriendRequestItem
            >,
    private val sentRequests: List<
            com.telrenor.app.data.models.FriendRequestItem
            >
) {

    @Composable
    operator fun invoke() {
            // Received tab
            val receivedSelected = selectedTabState.intValue == 0
            // This is remembered without keys, so the first lambda is kept for this composition
            // and writes 0 into the state it captured.
            val selectReceivedFn: () -> Unit = remember {
                {
                    selectedTabState.intValue = 0
                }
            }

            // The count shown comes from receivedRequests.
            Tab(
                selected = receivedSelected,
                onClick = selectReceivedFn,
                text = { FriendRequestsReceivedLabel(receivedRequests, selectedTabState)() }
            )

            // Sent tab
            val sentSelected = selectedTabState.intValue == 1
            // This follows the same pattern and writes 1. Indices 0 and 1 must match the checks in
            // the two label classes.
            val selectSentFn: () -> Unit = remember {
                {
                    selectedTabState.intValue = 1
                }
            }

            // The count shown comes from sentRequests.
            Tab(
                selected = sentSelected,
                onClick = selectSentFn,
                text = { FriendRequestsSentLabel(sentRequests, selectedTabState)() }
            )
    }

}
