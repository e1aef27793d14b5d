/*
 * Renders the body of a channel information dialog in Compose: a header with a close button, then
 * the channel's avatar, name, optional verified mark, handle and a subscriber summary, then a
 * two-tab switcher over an info list or a member list. All changing values come in as MutableState
 * holders owned by the caller. Content reads activeTab, isLoadingMembers and members, so a change
 * to any of them recomposes the body, and a click on a tab writes activeTab. The scope, apiClient
 * and the delete and update callbacks are only handed on to child item composables, and the close
 * button calls onDismiss directly.
 */
package com.telrenor.app.ui.screens.channels

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomSurfaceContainer
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.core.theme.VyomTextTertiary
import com.telrenor.app.data.models.Channel
import com.telrenor.app.data.models.ChannelMember
import com.telrenor.app.ui.components.AvatarView
import kotlinx.coroutines.CoroutineScope

/**
 * Holds no state of its own: it bundles the channel, its services and the caller's state holders
 * so that Content can lay them out and pass them on to the item composables.
 */
@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
internal class ChannelInfoDialogBody(
    private val channel: Channel,
    private val context: Context,
    private val scope: CoroutineScope,
    private val apiClient: ApiClient,
    private val isOwner: Boolean,
    private val onChannelDeleted: () -> Unit,
    private val onDismiss: () -> Unit,
    private val onChannelUpdated: () -> Unit,
    private val activeTab: MutableState<String>,
    private val inviteLink: MutableState<String>,
    private val isMuted: MutableState<Boolean>,
    private val isLoadingMembers: MutableState<Boolean>,
    private val members: MutableState<List<ChannelMember>>,
) {
    /**
     * Must be called inside a composition. The root Column fills the dialog, and each tab body
     * below uses weight(1f), so it takes whatever height is left after the header, details and tab
     * bar and scrolls inside that space.
     */
    @Composable
    fun Content() {
        Column(
            modifier = Modifier.fillMaxSize().padding(20.dp),
        ) {
        // Header
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Channel Info", color = VyomTextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            // The close button calls onDismiss with no cleanup of its own; any resetting of the
            // passed-in state is left to the caller.
            IconButton(onClick = onDismiss) {
                ChannelInfoDialogCloseIcon(tint = VyomTextSecondary)
            }
        }

        Spacer(Modifier.height(10.dp))

        // Channel Avatar and Details
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            AvatarView(
                name = channel.name,
                avatarUrl = channel.avatarUrl,
                size = 80.dp,
            )
            Spacer(Modifier.height(10.dp))
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    channel.name,
                    color = VyomTextPrimary,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                )
                // The spacer sits inside the condition, so an unverified name gets no trailing
                // gap.
                if (channel.isVerified) {
                    Spacer(Modifier.width(6.dp))
                    Icon(
                        Icons.Default.CheckCircle,
                        contentDescription = "Verified",
                        modifier = Modifier.size(18.dp),
                        tint = VyomElectricCyan,
                    )
                }
            }
            // The handle line appears only when the username is non-null and not blank, so an
            // empty or whitespace-only username hides the line rather than showing a bare "@".
            channel.username?.takeIf { it.isNotBlank() }?.let { username ->
                Text(
                    "@${channel.username}",
                    color = VyomElectricCyan,
                    fontSize = 14.sp,
                )
            }
            // The plural "s" is dropped only for exactly 1. For example, 1 gives "1 subscriber"
            // and 0 or 2 give "0 subscribers" and "2 subscribers". The channel type follows the
            // bullet in lowercase.
            Text(
                "${channel.subscriberCount} subscriber${if (channel.subscriberCount != 1) "s" else ""} • ${channel.channelType.lowercase()}",
                color = VyomTextSecondary,
                fontSize = 13.sp,
            )
        }

        Spacer(Modifier.height(16.dp))

        // Tabs
        Row(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(VyomSurfaceContainer).padding(4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Tabs are keyed by the plain strings "INFO" and "MEMBERS". The selected tab gets a
            // cyan fill at 20% alpha, and the other stays transparent.
            Surface(
                modifier = Modifier.weight(1f).clickable { activeTab.value = "INFO" },
                shape = RoundedCornerShape(10.dp),
                color = if (activeTab.value == "INFO") VyomElectricCyan.copy(alpha = 0.2f) else Color.Transparent,
            ) {
                ChannelInfoDialogOverviewLabel(activeTab)
            }
            Surface(
                modifier = Modifier.weight(1f).clickable { activeTab.value = "MEMBERS" },
                shape = RoundedCornerShape(10.dp),
                color = if (activeTab.value == "MEMBERS") VyomElectricCyan.copy(alpha = 0.2f) else Color.Transparent,
            ) {
                ChannelInfoDialogMembersLabel(channel, activeTab)
            }
        }

        Spacer(Modifier.height(16.dp))

        // Only the exact value "INFO" shows the info list. Every other value of activeTab,
        // including an unexpected one, falls through to the members branch.
        if (activeTab.value == "INFO") {
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The description item is added only for a non-null, non-blank description.
                // Otherwise the list starts with the channel info item.
                channel.description?.takeIf { it.isNotBlank() }?.let { desc ->
                    item {
                        ChannelDescriptionItem(
                            description = desc
                        )
                    }
                }

                // The inviteLink state holder itself is passed, not its value, so the child item
                // reads that state directly.
                item {
                    ChannelInfoItemContent(
                        channel = channel,
                        inviteLinkState = inviteLink,
                        context = context,
                    )
                }

                // The isMuted state holder is passed on whole, so the settings item reads it
                // directly rather than getting a copy of its value.
                item {
                    ChannelSettingsItem(
                        scope = scope,
                        apiClient = apiClient,
                        channel = channel,
                        context = context,
                        isMuted = isMuted,
                    )
                }

                // The ownership flag and all three callbacks go only to this item. Content never
                // calls onChannelDeleted or onChannelUpdated itself.
                item {
                    ChannelActionsItem(
                        isOwner = isOwner,
                        scope = scope,
                        apiClient = apiClient,
                        channel = channel,
                        context = context,
                        onChannelDeleted = onChannelDeleted,
                        onDismiss = onDismiss,
                        onChannelUpdated = onChannelUpdated,
                    )
                }
            }
        } else {
            // Members Tab Content
            if (isLoadingMembers.value) {
                // Loading is checked before emptiness, so while isLoadingMembers is true the
                // spinner hides even a non-empty list left from an earlier load.
                Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = VyomElectricCyan)
                }
            } else if (members.value.isEmpty()) {
                // Shown once loading has finished and the list is empty.
                Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    Text("No members found", color = VyomTextTertiary)
                }
            } else {
                LazyColumn(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // The same members.value snapshot is passed to the count, the key and
                    // contentType builders and the item content, so index lookups all refer to one
                    // list within a composition. The key is built from each member's id.
                    items(
                        count = members.value.size,
                        key = ChannelItemsKeyAt({ member: ChannelMember -> member.id }, members.value),
                        contentType = ChannelItemsContentTypeAt(ChannelItemsNullContentType, members.value)
                    ) { index ->
                        ChannelMemberItemContent(members.value)(this, index)
                    }
                }
            }
        }
        }
    }

    /**
     * Holds only the private close-icon helper used by the header.
     */
    internal companion object {
        @Composable
        private fun ChannelInfoDialogCloseIcon(tint: Color) {
            // The tint comes from the caller, which passes the secondary text colour.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "Close",
                tint = tint,
            )
        }
    }
}
