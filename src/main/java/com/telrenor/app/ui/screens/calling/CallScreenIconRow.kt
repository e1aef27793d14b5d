/*
 * Shows a small row with an icon and a label for the call type: video calls get a violet camera
 * icon, and voice calls get a cyan phone icon. The label includes the elapsed time only while the
 * state is CONNECTED. It reads that time from the sessionInfo State, so the composable redraws as
 * durationSeconds changes.
 */
package com.telrenor.app.ui.screens.calling

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.vyomElectricCyan
import com.telrenor.app.core.theme.vyomNebulaViolet
import com.telrenor.app.core.theme.vyomTextPrimary

/**
 * Row with the call-type icon and the call label, e.g. "Chitter Voice • 05:20"
 * once the call is connected.
 */
@Composable
internal fun CallScreenIconRow(isVideo: Boolean, state: com.telrenor.app.calling.CallState, sessionInfo: androidx.compose.runtime.State<com.telrenor.app.calling.CallSessionInfo>) {
    Row(
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon and its tint both depend only on isVideo. The null contentDescription means
        // accessibility services skip the icon, so the text label carries the call type.
        Icon(
            imageVector = if (isVideo) {
                androidx.compose.material.icons.Icons.Filled.Videocam
            } else {
                androidx.compose.material.icons.Icons.Filled.Call
            },
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = if (isVideo) vyomNebulaViolet else vyomElectricCyan
        )
        Spacer(modifier = Modifier.width(6.dp))
        // The timer splits durationSeconds into minutes and seconds, both zero-padded: 320 gives
        // 320/60=5 and 320%60=20, shown as "05:20". Minutes are not capped at 59, so 3725 seconds
        // shows "62:05".
        Text(
            text = if (isVideo) {
                "Chitter HD " + if (state == com.telrenor.app.calling.CallState.CONNECTED) {
                    "• " + String.format("%02d:%02d", sessionInfo.value.durationSeconds / 60, sessionInfo.value.durationSeconds % 60)
                } else {
                    "Video Call"
                }
            } else {
                // In any state other than CONNECTED, the voice label is fixed text with no timer.
                if (state == com.telrenor.app.calling.CallState.CONNECTED) {
                    "Chitter Voice • " + String.format("%02d:%02d", sessionInfo.value.durationSeconds / 60, sessionInfo.value.durationSeconds % 60)
                } else {
                    "Chitter Crystal Voice Call"
                }
            },
            color = vyomTextPrimary,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
