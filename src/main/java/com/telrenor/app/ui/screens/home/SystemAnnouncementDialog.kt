/*
 * Shows a server-sent system notification in a Material3 alert dialog with a campaign icon, its
 * title, its content text and one Dismiss button.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomSurface
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.realtime.VyomRealtimeEvent

// The latest system announcement pushed by the server, shown until the user dismisses it.
@Composable
internal fun SystemAnnouncementDialog(
    announcement: VyomRealtimeEvent.SystemNotification,
    onDismiss: () -> Unit
) {
    // Dismissing by tapping outside or pressing back (onDismissRequest) and tapping Dismiss both
    // call the same onDismiss. The dialog keeps no visibility state of its own, so the caller
    // hides it by no longer passing an announcement.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = { Icon(Icons.Default.Campaign, contentDescription = null, tint = VyomElectricCyan) },
        title = { Text(announcement.title, color = VyomTextPrimary, fontWeight = FontWeight.Bold) },
        text = { Text(announcement.content, color = VyomTextSecondary) },
        confirmButton = {
            TextButton(onClick = onDismiss) { Text("Dismiss", color = VyomElectricCyan) }
        },
        containerColor = VyomSurface
    )
}
