/*
 * Stores the received and sent lists of a friend requests body, already taken out of its response,
 * in two separate Compose states.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.FriendRequestsResponse
import com.telrenor.app.data.models.FriendRequestItem

internal class FriendRequestsUpdate(
    private val body: FriendRequestsResponse?,
    private val receivedState: MutableState<List<FriendRequestItem>>,
    private val sentState: MutableState<List<FriendRequestItem>>
) {
    fun run() {
        // A null body empties both states, and each list falls back to empty independently of the
        // other.
        receivedState.value = body?.received ?: emptyList()
        sentState.value = body?.sent ?: emptyList()
    }
}
