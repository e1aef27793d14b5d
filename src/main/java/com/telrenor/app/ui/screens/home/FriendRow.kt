/*
 * Renders one contact as a glass card row: avatar, display name over the @username handle, then a
 * message button and a voice-call button. The two click handlers are action objects built from the
 * contact and the caller's callbacks. They are remembered, so the row reuses them across
 * recompositions until the contact or a callback changes.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.vyomElectricCyan
import com.telrenor.app.core.theme.vyomEmeraldOnline
import com.telrenor.app.core.theme.vyomTextPrimary
import com.telrenor.app.core.theme.vyomTextSecondary
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.User
import com.telrenor.app.ui.components.AvatarView
import com.telrenor.app.ui.components.GlassCard

// One friend in the Friends tab of the friend-requests dialog, with chat and voice-call buttons.
@Composable
internal fun FriendRow(
    contact: Contact,
    onOpenChat: (String) -> Unit,
    onCallFriend: (User, Boolean) -> Unit
) {
    // remember is keyed on both the callback and the contact. If either changes, a fresh action
    // object is built, so a row reused for another contact never keeps the old contact's action.
    val openChat = remember(onOpenChat, contact) { OpenFriendChat(onOpenChat, contact) }
    val callFriend = remember(contact, onCallFriend) { CallFriend(contact, onCallFriend) }
    GlassCard(modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            AvatarView(name = contact.displayName, avatarUrl = contact.avatarUrl, size = 46.dp)
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) gives the name column the space left after the avatar and the two
            // fixed-size buttons, which keeps the buttons at the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(contact.displayName, color = vyomTextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                // The handle is the username with an @ prefix, so username "user1" shows as
                // "@user1".
                Text("@${contact.username}", color = vyomTextSecondary, fontSize = 12.sp)
            }
            IconButton(onClick = openChat) {
                Icon(Icons.AutoMirrored.Filled.Chat, contentDescription = "Message", tint = vyomElectricCyan)
            }
            IconButton(onClick = callFriend) {
                Icon(Icons.Default.Call, contentDescription = "Voice Call", tint = vyomEmeraldOnline)
            }
        }
    }
}
