/*
 * Shows a channel's details in a dialog that fills most of the window. It creates and remembers
 * the dialog's state (selected tab, member list, loading flag, invite link, mute flag) and passes
 * the state holders to ChannelInfoDialogBody, which draws the content. Members are fetched only
 * when the tab becomes "MEMBERS" and no members are loaded yet.
 */
package com.telrenor.app.ui.screens.channels

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.theme.VyomBorder
import com.telrenor.app.core.theme.VyomSurfaceElevated
import com.telrenor.app.data.models.Channel
import com.telrenor.app.data.models.ChannelMember

@Composable
fun ChannelInfoDialog(
    channel: Channel,
    apiClient: ApiClient,
    onDismiss: () -> Unit,
    onChannelUpdated: () -> Unit,
    onChannelDeleted: () -> Unit
) {
    val context = LocalContext.current
    // The scope is tied to this dialog's time in composition, so work the body launches through it
    // is cancelled when the dialog closes.
    val coroutineScope = rememberCoroutineScope()

    // Tabs: INFO, MEMBERS
    val activeTab = remember { mutableStateOf("INFO") }

    // Members list state
    val members = remember { mutableStateOf<List<ChannelMember>>(emptyList()) }
    val isLoadingMembers = remember { mutableStateOf(false) }

    // Invite state
    val inviteLink = remember { mutableStateOf("") }

    // Mute notifications
    val isMuted = remember { mutableStateOf(!channel.notificationsEnabled) }

    // Role-based capabilities
    val isOwner = channel.myRole == "OWNER"
    val canInvite = channel.myRole == "OWNER" || channel.myRole == "ADMIN"

    // Fetch members when the MEMBERS tab is shown and none are loaded yet
    LaunchedEffect(activeTab.value) {
        // The effect restarts on every tab change. The empty check stops a loaded list from being
        // fetched again, but a fetch that failed or returned no members is retried each time the
        // tab is reopened.
        if (activeTab.value == "MEMBERS" && members.value.isEmpty()) {
            isLoadingMembers.value = true
            try {
                val response = apiClient.apiService.getChannelMembers(channel.id)
                // Both the HTTP status and the body's success flag must hold. Otherwise members
                // keeps its previous value.
                if (response.isSuccessful && response.body()?.success == true) {
                    members.value = response.body()?.members ?: emptyList()
                }
            } catch (e: Exception) {
                // silently ignore errors
            }
            // This runs after the try/catch, so the loading flag is cleared after both a success
            // and a caught failure.
            isLoadingMembers.value = false
        }
    }

    // Turning off the platform default width lets the Surface take 92% of the width and 85% of the
    // height.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Dialog Container
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.92f)
                .fillMaxHeight(0.85f)
                .padding(vertical = 16.dp),
            shape = RoundedCornerShape(24.dp),
            color = VyomSurfaceElevated,
            border = BorderStroke(1.dp, VyomBorder)
        ) {
            // The body gets the MutableState holders rather than their values. A tab change it
            // writes recomposes this dialog and restarts the members effect.
            ChannelInfoDialogBody(
                channel = channel,
                context = context,
                scope = coroutineScope,
                apiClient = apiClient,
                isOwner = isOwner,
                onChannelDeleted = onChannelDeleted,
                onDismiss = onDismiss,
                onChannelUpdated = onChannelUpdated,
                activeTab = activeTab,
                inviteLink = inviteLink,
                isMuted = isMuted,
                isLoadingMembers = isLoadingMembers,
                members = members
            ).Content()
        }
    }
}
