/*
 * Draws the contacts tab's rows. Every row is built by ContactRowLayout: an avatar, a name and an
 * optional second line in a column that takes the free width, and the caller's actions at the end.
 * Each public row picks its own name fallback, subtitle and set of actions, and it receives every
 * action as a no-argument callback. FriendContactRowItem is the only row with its own state:
 * whether its menu is open.
 */
package com.telrenor.app.ui.screens.contacts

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomEmeraldOnline
import com.telrenor.app.core.theme.VyomSolarCoral
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.RegisteredPhoneContact
import com.telrenor.app.data.models.UnregisteredPhoneContact
import com.telrenor.app.data.models.User
import com.telrenor.app.ui.components.AvatarView

/** Avatar, name and a second line, with the row's actions at the end. */
@Composable
private fun ContactRowLayout(
    name: String,
    subtitle: String?,
    avatarUrl: String?,
    onClick: (() -> Unit)?,
    actions: @Composable RowScope.() -> Unit
) {
    // clickable comes before padding in the chain, so the padded area is part of the tap target
    // too. A null onClick leaves the whole row inert.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AvatarView(name = name, avatarUrl = avatarUrl, size = 44.dp)
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text column whatever width the avatar and actions leave. Long names
        // are then cut with an ellipsis rather than pushing the buttons off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(name, color = VyomTextPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // A null or blank subtitle is skipped, so the name sits alone, centred against the
            // avatar.
            if (!subtitle.isNullOrBlank()) {
                Text(subtitle, color = VyomTextSecondary, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        // The actions run in the caller's RowScope with 2dp between items, so the buttons and
        // labels line up on the row's centre line.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(2.dp), content = actions)
    }
}

/** A friend: message, voice call, video call, and a menu whose one entry runs [onRemoveFriendMenuClick]. */
@Composable
internal fun FriendContactRowItem(
    contact: Contact,
    onStartChat: () -> Unit,
    onVoiceCall: () -> Unit,
    onVideoCall: () -> Unit,
    onRemoveFriendMenuClick: () -> Unit
) {
    // The menu's open flag lives as long as this row stays in composition and starts closed
    // whenever the row is composed anew.
    var showMenu by remember { mutableStateOf(false) }
    ContactRowLayout(
        name = contact.aliasName ?: contact.displayName,
        subtitle = "@${contact.username}",
        avatarUrl = contact.avatarUrl,
        onClick = onStartChat
    ) {
        // The message icon and a tap on the row both call onStartChat.
        IconButton(onClick = onStartChat, content = MessageIcon.content)
        IconButton(onClick = onVoiceCall, content = VoiceCallIcon.content)
        IconButton(onClick = onVideoCall, content = VideoCallIcon.content)
        // The Box anchors the dropdown to the more-options icon so the menu opens next to it.
        Box {
            IconButton(onClick = { showMenu = true }, content = MoreOptionsIcon.content)
            DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
                // The menu is closed before the callback runs, so it does not stay open while the
                // removal request is in flight.
                DropdownMenuItem(
                    text = { Text("Remove Friend", color = VyomSolarCoral) },
                    onClick = {
                        showMenu = false
                        onRemoveFriendMenuClick()
                    }
                )
            }
        }
    }
}

/**
 * A user from the search or the discover list. The actions follow relationshipStatus: friends get
 * the message and call icons; a request the user was sent shows "⏳ Sent" with Cancel; a request
 * the user received shows Accept and Reject; anyone else gets Add Friend. Everyone gets Message.
 */
@Composable
internal fun SearchUserRowItem(
    user: User,
    onStartChat: () -> Unit,
    onSendRequest: () -> Unit,
    onCancelRequest: () -> Unit,
    onAcceptRequest: () -> Unit,
    onRejectRequest: () -> Unit,
    onVoiceCall: () -> Unit,
    onVideoCall: () -> Unit
) {
    ContactRowLayout(
        name = user.displayName,
        subtitle = "@${user.username}",
        avatarUrl = user.avatarUrl,
        onClick = onStartChat
    ) {
        IconButton(onClick = onStartChat, content = MessageIcon.content)
        // The status must match one of the three strings exactly. Any other value, a null or a
        // different case included, falls to Add Friend.
        when (user.relationshipStatus) {
            "FRIENDS" -> {
                IconButton(onClick = onVoiceCall, content = VoiceCallIcon.content)
                IconButton(onClick = onVideoCall, content = VideoCallIcon.content)
            }
            "PENDING_SENT" -> {
                SentRequestLabel.content()
                OutlinedButton(
                    onClick = onCancelRequest,
                    shape = RoundedCornerShape(10.dp),
                    border = BorderStroke(1.dp, VyomSolarCoral.copy(alpha = 0.6f)),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = VyomSolarCoral),
                    content = CancelRequestLabel.content
                )
            }
            "PENDING_RECEIVED" -> {
                // Accept uses the filled style and Reject the outlined coral style, so the two
                // choices differ at a glance.
                SmallActionButton("Accept", onAcceptRequest)
                OutlinedButton(
                    onClick = onRejectRequest,
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = VyomSolarCoral)
                ) {
                    Text("Reject", fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                }
            }
            else -> SmallActionButton("Add Friend", onSendRequest)
        }
    }
}

/**
 * Filled cyan button with small bold text, used for Accept and Add Friend.
 */
@Composable
private fun SmallActionButton(text: String, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.buttonColors(containerColor = VyomElectricCyan, contentColor = VyomCosmicCanvas)
    ) {
        Text(text, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** A phone contact who is on Chitter: the address book name and number, with message and voice call. */
@Composable
internal fun RegisteredPhoneContactRowItem(
    contact: RegisteredPhoneContact,
    onStartChat: () -> Unit,
    onVoiceCall: () -> Unit
) {
    ContactRowLayout(
        name = contact.localName ?: contact.displayName,
        subtitle = contact.matchedNumber ?: contact.phone,
        avatarUrl = contact.avatarUrl,
        onClick = onStartChat
    ) {
        IconButton(onClick = onStartChat, content = MessageIcon.content)
        IconButton(onClick = onVoiceCall, content = VoiceCallIcon.content)
    }
}

/** A phone contact who is not on Chitter yet, with an Invite button. */
@Composable
internal fun UnregisteredPhoneContactRowItem(
    contact: UnregisteredPhoneContact,
    onInvite: () -> Unit
) {
    ContactRowLayout(
        name = contact.name.ifBlank { contact.phoneNumber },
        subtitle = contact.phoneNumber,
        avatarUrl = null,
        onClick = null
    ) {
        Button(
            onClick = onInvite,
            modifier = Modifier.height(34.dp),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(containerColor = VyomEmeraldOnline, contentColor = VyomCosmicCanvas)
        ) {
            Text("Invite", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
