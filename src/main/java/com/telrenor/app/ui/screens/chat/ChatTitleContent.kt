/*
 * Builds the tappable title area of the chat top bar: an avatar, the chat name and a one-line
 * status beneath it. A tap does not open anything directly. It sets a caller-owned flag: the group
 * members dialog for group chats, or the shared media dialog for direct chats. The status text and
 * its colour use the same priority order: typing first, then online or last-seen for direct chats,
 * then a member count for groups. All the changing inputs come from MutableState holders, so
 * updates to them recompose this content.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.vyomElectricCyan
import com.telrenor.app.core.theme.vyomEmeraldOnline
import com.telrenor.app.core.theme.vyomTextPrimary
import com.telrenor.app.core.theme.vyomTextSecondary
import com.telrenor.app.core.utils.TimeUtils
import com.telrenor.app.data.models.Conversation
import com.telrenor.app.ui.components.AvatarView

@Composable
internal fun ChatTitleContent(
    isDirect: Boolean,
    showGroupMembersDialogState: MutableState<Boolean>,
    showSharedMediaDialogState: MutableState<Boolean>,
    chatTitle: String,
    chatAvatar: String?,
    peerOnlineState: MutableState<Boolean>,
    isPeerTypingState: MutableState<Boolean>,
    peerLastActiveAtState: MutableState<String?>,
    conversationState: MutableState<Conversation?>
) {
    Row(
        modifier = Modifier.clickable(onClick = {
            if (!isDirect) {
                showGroupMembersDialogState.value = true
            } else {
                showSharedMediaDialogState.value = true
            }
        }),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The online dot depends on isDirect as well, so a group chat never shows it even if
        // peerOnlineState is true.
        AvatarView(name = chatTitle, avatarUrl = chatAvatar, size = 38.dp, isOnline = isDirect && peerOnlineState.value)
        Spacer(modifier = Modifier.width(10.dp))
        // The weight uses fill = false, so the column may shrink to leave room and long titles
        // ellipsize, yet it is not stretched to fill the row.
        Column(modifier = Modifier.weight(1f, fill = false), verticalArrangement = Arrangement.Center) {
            Text(text = chatTitle, color = vyomTextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold, lineHeight = 17.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
            // Typing wins over every other status, including for group chats.
            Text(text = if (isPeerTypingState.value) {
                "typing..."
            } else if (isDirect) {
                // When the peer is offline, the line shows the last-active value as formatted by
                // TimeUtils, and that value may be null.
                if (peerOnlineState.value) "Online" else TimeUtils.formatLastSeen(peerLastActiveAtState.value)
            } else {
                // A missing conversation or members list falls back to 0, giving "0 members".
                val members = conversationState.value?.members?.size ?: 0
                "$members members"
            }, color = if (isPeerTypingState.value) vyomElectricCyan else if (isDirect && peerOnlineState.value) vyomEmeraldOnline else vyomTextSecondary, fontSize = 11.sp, lineHeight = 13.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
        }
    }
}
