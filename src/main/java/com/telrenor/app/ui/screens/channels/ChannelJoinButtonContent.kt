/*
 * Draws the join-channel button's content inside a Row: a small black spinner while a subscribe
 * request is running, otherwise an add icon, a gap and a bold label. subscribeToChannel sets the
 * same flag back to false when its request ends.
 */
package com.telrenor.app.ui.screens.channels

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.ChannelScreenSubscribeLabel(isSubscribing: MutableState<Boolean>) {
        // Reading the value here ties this composable to the state, so changing the flag redraws
        // the button in its other form.
        if (isSubscribing.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = Color.Black,
                strokeWidth = 2.dp
            )
        } else {
            Icon(Icons.Default.Add, null, modifier = Modifier.size(20.dp))
            Spacer(Modifier.width(8.dp))
            Text("JOIN CHANNEL", fontWeight = FontWeight.Bold, fontSize = 14.sp)
        }
}
