/*
 * Shows the call history under All and Missed filter chips and lets the user call each peer again
 * by voice or video. CallsTab works out the visible list from callHistory and the shared
 * callFilter state. The chips write that state directly, so switching filters only recomposes.
 * Each CallLogRow picks its icon and colours from the missed flag and the direction. It hands the
 * log and a video flag to onCallAgain through remembered action objects.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.CallMade
import androidx.compose.material.icons.automirrored.filled.CallMissed
import androidx.compose.material.icons.automirrored.filled.CallReceived
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.vyomDangerRed
import com.telrenor.app.core.theme.vyomElectricCyan
import com.telrenor.app.core.theme.vyomEmeraldOnline
import com.telrenor.app.core.theme.vyomTextPrimary
import com.telrenor.app.core.theme.vyomTextSecondary
import com.telrenor.app.core.utils.TimeUtils
import com.telrenor.app.data.models.CallLog
import com.telrenor.app.ui.components.AvatarView

/**
 * The Calls tab: All / Missed chips over the call history; each row calls the other party again by
 * voice or video.
 */
@Composable
internal fun CallsTab(
    callHistory: List<CallLog>,
    callFilter: MutableState<CallFilter>,
    onCallAgain: (CallLog, Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // The filter runs on every recomposition. With MISSED, only logs whose isMissed is true
    // remain, so 5 logs with 2 missed show 2 rows.
    val shown = if (callFilter.value == CallFilter.MISSED) callHistory.filter { it.isMissed } else callHistory
    Column(modifier = modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The chips write straight into the MutableState the caller passes in. The chosen
            // filter therefore lasts as long as the caller keeps that state, not just while this
            // tab is shown.
            FilterChip(
                selected = callFilter.value == CallFilter.ALL,
                onClick = { callFilter.value = CallFilter.ALL },
                label = { Text("All") }
            )
            FilterChip(
                selected = callFilter.value == CallFilter.MISSED,
                onClick = { callFilter.value = CallFilter.MISSED },
                label = { Text("Missed") }
            )
        }
        // The empty message is drawn above the list, not in place of it. The list below then has
        // no items and draws nothing.
        if (shown.isEmpty()) {
            Text(
                if (callFilter.value == CallFilter.MISSED) "No missed calls" else "No calls yet",
                color = vyomTextSecondary,
                fontSize = 14.sp,
                modifier = Modifier.fillMaxWidth().padding(32.dp)
            )
        }
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // Rows are addressed by index into shown. The key and content-type helpers receive
            // that same shown list, with the log id as the key selector.
            items(
                count = shown.size,
                key = CallsItemsKey<CallLog>({ it.id }, shown),
                contentType = CallsItemsContentType<CallLog>(CallsItemsNullContentType.INSTANCE, shown)
            ) { index ->
                CallLogRow(shown[index], onCallAgain)
            }
        }
    }
}

@Composable
private fun CallLogRow(log: CallLog, onCallAgain: (CallLog, Boolean) -> Unit) {
    // missed drives the red name colour, the missed-call icon and the red icon tint below.
    val missed = log.isMissed
    // Both actions are remembered per callback and log, so each is rebuilt only when the row shows
    // another log or the callback changes.
    val callVoice = remember(onCallAgain, log) { VoiceCallAgainAction(onCallAgain, log) }
    val callVideo = remember(onCallAgain, log) { VideoCallAgainAction(onCallAgain, log) }
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AvatarView(name = log.peerDisplayName, avatarUrl = log.peerAvatarUrl, size = 46.dp)
        Spacer(modifier = Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                log.peerDisplayName,
                color = if (missed) vyomDangerRed else vyomTextPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    when {
                        missed -> Icons.AutoMirrored.Filled.CallMissed
                        log.direction == "OUTGOING" -> Icons.AutoMirrored.Filled.CallMade
                        else -> Icons.AutoMirrored.Filled.CallReceived
                    },
                    contentDescription = null,
                    tint = if (missed) vyomDangerRed else vyomEmeraldOnline,
                    modifier = Modifier.size(14.dp)
                )
                Spacer(modifier = Modifier.width(4.dp))
                // startedAt uses the same formatter the chat list uses for last-message times.
                Text(
                    TimeUtils.formatConversationTime(log.startedAt),
                    color = vyomTextSecondary,
                    fontSize = 12.sp
                )
            }
        }
        IconButton(onClick = callVoice) {
            Icon(Icons.Default.Call, contentDescription = "Voice Call", tint = vyomElectricCyan)
        }
        IconButton(onClick = callVideo) {
            Icon(Icons.Default.Videocam, contentDescription = "Video Call", tint = vyomElectricCyan)
        }
    }
}
