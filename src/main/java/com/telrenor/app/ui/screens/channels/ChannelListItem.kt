/*
 * Draws the rows of the channel lists. Both public composables pass the channel and its click
 * handler to one private card. The card lays out the avatar, the name, an optional verified mark
 * and the subscriber count, then calls a trailing slot at the end of the row. The plain row passes
 * an empty slot. The explore row passes a Join button, shown only while the channel is not
 * subscribed. A tap on the card and a tap on that button go to separate callbacks.
 */
package com.telrenor.app.ui.screens.channels

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.VyomBorder
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomSurfaceElevated
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.data.models.Channel
import com.telrenor.app.ui.components.AvatarView

// One of the user's channels: the whole card opens the channel.
@Composable
fun ChannelListItem(channel: Channel, onClick: () -> Unit) {
    // The trailing lambda is empty, so the card ends with the text column and nothing after it.
    ChannelRowCard(channel, onClick) {}
}

// A channel found in explore: the card opens it, the button joins it while not subscribed.
@Composable
fun ExploreChannelListItem(channel: Channel, onClick: () -> Unit, onOpenClick: () -> Unit) {
    // The card's onClick opens the channel; onOpenClick goes only to the Join button, so the two
    // taps stay separate.
    ChannelRowCard(channel, onClick) {
        // This is read from the Channel passed in, so the button disappears only once the caller
        // supplies a copy whose isSubscribed is true, such as a list replaced with an updated
        // entry.
        if (!channel.isSubscribed) {
            Button(
                onClick = onOpenClick,
                shape = RoundedCornerShape(12.dp),
                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 4.dp),
                colors = ButtonDefaults.buttonColors(containerColor = VyomElectricCyan, contentColor = Color.Black)
            ) {
                Text("Join", fontWeight = FontWeight.Bold, fontSize = 13.sp)
            }
        }
    }
}

@Composable
private fun ChannelRowCard(channel: Channel, onClick: () -> Unit, trailing: @Composable () -> Unit) {
    // clickable is on the whole Surface, so a tap anywhere on the card outside the Join button
    // runs onClick; the button takes its own taps.
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        color = VyomSurfaceElevated,
        border = BorderStroke(1.dp, VyomBorder)
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            AvatarView(name = channel.name, avatarUrl = channel.avatarUrl, size = 48.dp)
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column whatever width is left after the 48dp avatar, the
            // 12dp gap and the trailing content, so a long name is cut with an ellipsis instead of
            // pushing the button off the row.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(channel.name, color = VyomTextPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    if (channel.isVerified) {
                        Spacer(Modifier.width(4.dp))
                        Icon(Icons.Default.CheckCircle, contentDescription = "Verified", modifier = Modifier.size(14.dp), tint = VyomElectricCyan)
                    }
                }
                Spacer(Modifier.height(2.dp))
                // The raw count is shown as it is, with no shortening; for example 42 becomes "42
                // subscribers".
                Text("${channel.subscriberCount} subscribers", color = VyomTextSecondary, fontSize = 12.sp)
            }
            // The slot comes last in the Row, after the weighted column, so it keeps its own width
            // at the right edge.
            trailing()
        }
    }
}
