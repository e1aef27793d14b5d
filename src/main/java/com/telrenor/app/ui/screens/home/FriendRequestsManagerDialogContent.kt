/*
 * Renders the full-screen friend requests manager: a top bar with a close action, a three-tab row,
 * a thin progress bar while loading, and a body chosen by the selected tab. The caller hands in
 * the tab selection, the received, sent and friends lists, and the loading flag, all as
 * MutableState objects, so reading them here makes this content recompose when they change. Each
 * tab shows an empty-state panel when its list is empty and a LazyColumn of rows otherwise.
 * Received and sent rows get the API client, scope, loading flag and all three list states, so an
 * action on one row can update other tabs.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.People
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomSurface
import com.telrenor.app.core.theme.VyomSurfaceElevated

/**
 * Holds no state of its own; the tab choice, lists and loading flag last only as long as the
 * caller keeps passing the same state objects.
 */
internal class FriendRequestsManagerDialogContent(
    private val onOpenChat: (String) -> Unit,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val apiClient: com.telrenor.app.core.network.ApiClient,
    private val context: android.content.Context,
    private val onCallFriend: (com.telrenor.app.data.models.User, Boolean) -> Unit,
    private val onDismiss: () -> Unit,
    private val selectedSubTab: androidx.compose.runtime.MutableState<Int>,
    private val receivedList: androidx.compose.runtime.MutableState<List<com.telrenor.app.data.models.FriendRequestItem>>,
    private val sentList: androidx.compose.runtime.MutableState<List<com.telrenor.app.data.models.FriendRequestItem>>,
    private val friendsList: androidx.compose.runtime.MutableState<List<com.telrenor.app.data.models.Contact>>,
    private val isLoading: androidx.compose.runtime.MutableState<Boolean>
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Closing goes through the caller's onDismiss, which is passed on to
            // FriendRequestsCloseButton.
            TopAppBar(
                title = { Text("Friend Requests") },
                navigationIcon = { FriendRequestsCloseButton(onDismiss).Content() },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = VyomCosmicCanvas)
            )
            // The highlighted tab and the when below both read selectedSubTab, so changing that
            // value switches the tab and the body together.
            TabRow(selectedTabIndex = (selectedSubTab.value), containerColor = VyomSurface, contentColor = VyomElectricCyan) {
                FriendRequestTabs(selectedSubTab, receivedList, sentList, friendsList)()
            }
            // The rows get this same isLoading state, so any of them can raise the bar, which then
            // shows above whichever tab is open.
            if (isLoading.value) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth().height(3.dp), color = VyomElectricCyan, trackColor = VyomSurfaceElevated)
            }
            // Only 0, 1 and 2 have a branch; any other index leaves the area under the progress
            // bar empty.
            when (selectedSubTab.value) {
                0 -> {
                    // Emptiness is checked on the live state, so once the list becomes empty the
                    // next recomposition swaps the LazyColumn for the empty panel.
                    if ((receivedList.value.isEmpty())) {
                        EmptyDialogState(Icons.Default.Inbox, "No pending requests", "When someone sends you a friend request, it will appear here.")
                    }
                    else {
                        LazyColumn(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp), content = {
                            val receivedList = receivedList.value
                            items(key = FriendRequestsItemKey({ it.requestId }, receivedList),
                                contentType = FriendRequestsItemContentType(FriendRequestsNullContentType, receivedList),
                                count = receivedList.size, itemContent = { index: Int ->
                                // The index must lie within items, or this throws before any card is drawn.
                                val item = receivedList.get(index)
                                ReceivedRequestRow(item, onOpenChat, scope, apiClient, context, isLoading, this@FriendRequestsManagerDialogContent.receivedList, sentList, friendsList)
                            })
                        })
                    }
                }
                1 -> {
                    if ((sentList.value.isEmpty())) {
                        EmptyDialogState(Icons.AutoMirrored.Filled.Send, "No sent requests", "Requests you send to other users will be listed here.")
                    }
                    else {
                        // Follows the same pattern as the received tab, except that SentRequestRow
                        // gets no context, and only sentList is shadowed here, so receivedList
                        // still refers to the MutableState.
                        LazyColumn(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp), content = {
                            val sentList = sentList.value
                            items(key = FriendRequestsItemKey({ it.requestId }, sentList),
                                contentType = FriendRequestsItemContentType(FriendRequestsNullContentType, sentList),
                                count = sentList.size, itemContent = { index: Int ->
                                // The index must lie within items, or this throws before any card is drawn.
                                val item = sentList.get(index)
                                SentRequestRow(item, onOpenChat, scope, apiClient, isLoading, receivedList, this@FriendRequestsManagerDialogContent.sentList, friendsList)
                            })
                        })
                    }
                }
                2 -> {
                    if ((friendsList.value.isEmpty())) {
                        EmptyDialogState(Icons.Default.People, "No friends yet", "Send friend requests to start chatting and calling.")
                    }
                    else {
                        // Friends are keyed directly by userId, which must be unique in the list,
                        // and no content type is given.
                        LazyColumn(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp), content = {
                            val friendsList = friendsList.value
                            items(key = { it: Int ->
                                friendsList.get(it).userId
                            }, count = friendsList.size, itemContent = { index: Int ->
                                val contact = friendsList.get(index)
                                FriendRow(contact, onOpenChat, onCallFriend)
                            })
                        })
                    }
                }
            }
        }
    }
}
