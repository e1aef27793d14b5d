/*
 * Chooses which request count, if any, shows as a badge by the requests icon, using the same order
 * and colours as the icon's tint so badge and icon agree.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.material3.Badge
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.telrenor.app.core.theme.vyomElectricCyan
import com.telrenor.app.core.theme.vyomNebulaViolet
import com.telrenor.app.data.models.FriendRequestItem

@Composable
internal fun RequestsCountBadge(
    receivedRequests: MutableState<List<FriendRequestItem>>,
    sentRequests: MutableState<List<FriendRequestItem>>
) {
    // Received requests take priority over sent ones; no badge when both are empty.
    when {
        // The badge is violet with white text and shows only the received count, even when sent
        // requests also exist.
        receivedRequests.value.isNotEmpty() -> Badge(
            containerColor = vyomNebulaViolet,
            contentColor = Color.White
        ) {
            ReceivedRequestsBadgeText(receivedRequests)
        }
        // The badge is cyan with black text and is reached only when there are no received
        // requests, so zero received and four sent shows "4".
        sentRequests.value.isNotEmpty() -> Badge(
            containerColor = vyomElectricCyan,
            contentColor = Color.Black
        ) {
            SentRequestsBadgeText(sentRequests)
        }
    }
}
