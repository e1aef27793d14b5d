/*
 * Draws the person-add icon for the requests entry and tints it by which request list holds items.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.theme.vyomElectricCyan
import com.telrenor.app.core.theme.vyomNebulaViolet
import com.telrenor.app.core.theme.vyomTextSecondary
import com.telrenor.app.data.models.FriendRequestItem

@Composable
internal fun RequestsBadgeIcon(
    receivedRequests: MutableState<List<FriendRequestItem>>,
    sentRequests: MutableState<List<FriendRequestItem>>
) {
    Icon(
        Icons.Default.PersonAdd,
        contentDescription = "Requests",
        tint = when {
            // Received requests win over sent ones. Two received and five sent give violet, no
            // received with some sent gives cyan, and both lists empty fall back to the secondary
            // text colour.
            receivedRequests.value.isNotEmpty() -> vyomNebulaViolet
            sentRequests.value.isNotEmpty() -> vyomElectricCyan
            else -> vyomTextSecondary
        }
    )
}
