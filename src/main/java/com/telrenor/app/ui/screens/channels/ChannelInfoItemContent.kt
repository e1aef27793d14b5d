/*
 * Renders one card in a lazy list that shows a channel's link and a subtitle. The link comes from
 * the Channel when it has one, and otherwise from the caller-owned mutable state, which the caller
 * can fill or change later. The subtitle shows the subscriber count or a fixed label. Colours come
 * from the app's theme values, and text styles come from the MaterialTheme typography.
 */
package com.telrenor.app.ui.screens.channels

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.telrenor.app.core.theme.vyomDim
import com.telrenor.app.core.theme.vyomIndigo
import com.telrenor.app.core.theme.vyomSub
import com.telrenor.app.core.theme.vyomSurfaceContainer
import com.telrenor.app.data.models.Channel

// List item of the channel info dialog: a full-width rounded card with the channel link.
@Composable
internal fun LazyItemScope.ChannelInfoItemContent(
    channel: Channel,
    inviteLinkState: MutableState<String>,
    context: Context,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = vyomSurfaceContainer,
    ) {
        // The channel's own invite link takes precedence. The state is read only when
        // inviteLink is null, so only then does a change to the state's value recompose this
        // item.
        val channelUrl =
            if (channel.inviteLink !=
                null
            ) {
                channel.inviteLink
            } else {
                // Reading value here subscribes this item to the state, so whatever string the
                // state holds at that moment is shown as the link.
                inviteLinkState.value
            }
        // A non-null count is interpolated as-is, so 1200 gives "1200 subscribers" and 1 gives "1
        // subscribers", with no grouping or singular form. A null count falls back to the generic
        // label.
        val subscriberCountText =
            if (channel.subscriberCount !=
                null
            ) {
                "${channel.subscriberCount} subscribers"
            } else {
                "Telegram channel"
            }
        val subtitleText = subscriberCountText
        // The three texts stack vertically inside 16dp padding: the label, the link and then the
        // subtitle, separated by 6dp and 4dp spacers.
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = "Channel link",
                style =
                    androidx.compose.material3.MaterialTheme.typography
                        .labelSmall,
                fontWeight = FontWeight.SemiBold,
                color = vyomIndigo,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                text = channelUrl,
                style =
                    androidx.compose.material3.MaterialTheme.typography
                        .bodySmall,
                color = vyomSub,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = subtitleText,
                style =
                    androidx.compose.material3.MaterialTheme.typography
                        .labelSmall,
                color = vyomDim,
            )
        }
    }
}
