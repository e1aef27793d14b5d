/*
 * Draws the members tab label, with the subscriber count in parentheses. It is cyan only while
 * activeTab holds "MEMBERS" and grey otherwise. It only reads the state, so switching tabs is left
 * to the caller.
 */
package com.telrenor.app.ui.screens.channels

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.data.models.Channel

@Composable
internal fun ChannelInfoDialogMembersLabel(
    channel: Channel,
    activeTab: MutableState<String>
) {
    // The count comes from channel.subscriberCount, not from the loaded member list, so it is
    // shown before any fetch finishes.
    Text(
        text = "Members (${channel.subscriberCount})",
        modifier = Modifier.padding(vertical = 8.dp),
        color = if (activeTab.value == "MEMBERS") VyomElectricCyan else VyomTextSecondary,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
    )
}
