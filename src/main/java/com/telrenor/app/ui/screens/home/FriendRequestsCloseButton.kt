/*
 * Draws an icon button with a close icon that runs the onDismiss callback given at construction; a
 * composable parent shows it by calling Content.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon

// ── Friend Requests Dialog ────────────────────────────────────────────────────

internal class FriendRequestsCloseButton(
    private val onDismiss: () -> Unit
) {
    @androidx.compose.runtime.Composable
    fun Content() {
        // onDismiss is passed straight through as the click handler, so each tap calls it once and
        // the button holds no state.
        androidx.compose.material3.IconButton(
            onClick = onDismiss,
            content = { Icon(Icons.Default.Close, contentDescription = "Close") }
        )
    }
}
