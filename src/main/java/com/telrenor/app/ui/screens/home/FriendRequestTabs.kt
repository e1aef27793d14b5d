/*
 * Draws three sub-tabs (received requests, sent requests and friends) that share one
 * selected-index state. Each Tab is selected when selectedSubTab holds its index (0, 1 or 2) and
 * writes that index on click, and each label receives the same state alongside its list.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.FriendRequestItem

class FriendRequestTabs(private val selectedSubTab: MutableState<Int>,
                        private val receivedList: MutableState<List<FriendRequestItem>>,
                        private val sentList: MutableState<List<FriendRequestItem>>,
                        private val friendsList: MutableState<List<Contact>>) {

    /**
     * For example, a click on the sent tab sets selectedSubTab to 1, so only that Tab reports
     * selected on the next recomposition.
     */
    @Composable
    operator fun invoke() {
        // Received Requests Tab
        Tab(
            selected = selectedSubTab.value == 0,
            onClick = { selectedSubTab.value = 0 },
            text = { FriendRequestsReceivedLabel(receivedList, selectedSubTab).Content() }
        )

        // Sent Requests Tab
        Tab(
            selected = selectedSubTab.value == 1,
            onClick = { selectedSubTab.value = 1 },
            text = { FriendRequestsSentLabel(sentList, selectedSubTab).Content() }
        )
        // Friends Tab
        Tab(
            selected = selectedSubTab.value == 2,
            onClick = { selectedSubTab.value = 2 },
            text = { FriendsTabLabel(friendsList, selectedSubTab)() }
        )
    }
}
