/*
 * Renders the friend-requests entry of the home list as a ToolNavigationCard whose badge reports
 * pending requests, with taps going to onFriendRequestsClick.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PeopleOutline
import androidx.compose.runtime.Composable

import com.telrenor.app.core.theme.vyomNebulaViolet

@Composable
fun LazyItemScope.FriendRequestsItem(
    pendingRequestsCount: Int,
    onFriendRequestsClick: () -> Unit
) {
    // Badge text is built only for a positive count; for example, 3 gives "3 Pending", while zero
    // or a negative count passes null for the badge.
    ToolNavigationCard(
        title = "Friend Requests",
        description = "Incoming, sent & mutual friend management",
        icon = Icons.Default.PeopleOutline,
        color = vyomNebulaViolet,
        badgeCount = if (pendingRequestsCount > 0) "$pendingRequestsCount Pending" else null,
        badgeColor = vyomNebulaViolet,
        onClick = onFriendRequestsClick
    )
}
