/*
 * Builds the Chats tab as one lazy list: a horizontal story row first, then an empty-state line
 * when nothing matches, then one row per conversation. ChatList keeps conversations that pass the
 * chosen ChatFilter and a case-insensitive title search, then moves pinned ones to the top.
 * ConversationRow draws each entry and owns its long-press menu state. It forwards pin, mute,
 * delete and remove-friend choices to the screen's callbacks. No data is changed here; every
 * action goes through those callbacks.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.Badge
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.vyomElectricCyan
import com.telrenor.app.core.theme.vyomTextPrimary
import com.telrenor.app.core.theme.vyomTextSecondary
import com.telrenor.app.core.theme.vyomTextTertiary
import com.telrenor.app.core.utils.TimeUtils
import com.telrenor.app.data.models.Conversation
import com.telrenor.app.data.models.User
import com.telrenor.app.data.models.UserStoryGroup
import com.telrenor.app.ui.components.AvatarView

/**
 * The Chats tab: the story row, then the conversations that pass the filter and the search text,
 * pinned ones first.
 */
@Composable
internal fun ChatList(
    conversations: List<Conversation>,
    storyFeed: List<UserStoryGroup>,
    currentUser: User?,
    searchQuery: String,
    isLoading: Boolean,
    chatFilter: ChatFilter,
    onConversationClick: (String, String, String?, String?) -> Unit,
    onStoryClick: (UserStoryGroup) -> Unit,
    onPin: (Conversation) -> Unit,
    onMute: (Conversation) -> Unit,
    onDelete: (Conversation) -> Unit,
    onRemoveFriend: (String, String) -> Unit,
    modifier: Modifier = Modifier
) {
    // When currentUser is null the id becomes an empty string. The title, avatar and other-member
    // lookups all receive that value.
    val currentUserId = currentUser?.id ?: ""
    // The steps run in order: filter, then search, then a stable sort. sortedByDescending on a
    // Boolean puts pinned (true) first and keeps the original order inside each group, so [A, B
    // pinned, C, D pinned] becomes [B, D, A, C]. The blank check uses the raw query and the match
    // uses the trimmed one. A query of only spaces counts as blank and matches everything.
    val shown = conversations
        .filter { chatFilter.matches(it) }
        .filter { searchQuery.isBlank() || it.getEffectiveTitle(currentUserId).contains(searchQuery.trim(), ignoreCase = true) }
        .sortedByDescending { it.isPinned }
    Column(modifier = modifier.fillMaxSize()) {
        // The thin progress bar sits above the list, so loaded conversations stay visible while a
        // load runs.
        if (isLoading) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth().height(2.dp), color = vyomElectricCyan)
        }
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // The story row is hidden while a search query is present, so results start at the top
            // of the list.
            if (storyFeed.isNotEmpty() && searchQuery.isBlank()) {
                // The fixed keys "stories" and "empty" share the key space with the conversation
                // ids used below, and LazyColumn needs all keys to be distinct.
                item(key = "stories") {
                    LazyRow(
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        items(
                            count = storyFeed.size,
                            key = StoryGroupKey<UserStoryGroup>({ it.userId }, storyFeed),
                            contentType = StoryGroupContentType<UserStoryGroup>(NullContentType, storyFeed)
                        ) { index ->
                            val group = storyFeed[index]
                            // Each story item forwards its own group, read from storyFeed by
                            // index, to onStoryClick.
                            StoryGroupItem(group) { onStoryClick(group) }
                        }
                    }
                    HorizontalDivider(color = vyomTextTertiary.copy(alpha = 0.2f))
                }
            }
            // No empty message is shown while loading; only the progress bar shows then. The
            // message quotes the query as typed, untrimmed.
            if (shown.isEmpty() && !isLoading) {
                item(key = "empty") {
                    Text(
                        if (searchQuery.isBlank()) "No chats yet" else "No chats match \"$searchQuery\"",
                        color = vyomTextSecondary,
                        fontSize = 14.sp,
                        modifier = Modifier.fillMaxWidth().padding(32.dp)
                    )
                }
            }
            // Conversations are keyed by id, so a row keeps its remembered menu state when
            // pinning, filtering or searching reorders the list.
            items(shown, key = { it.id }) { conv ->
                ConversationRow(conv, currentUserId, onConversationClick, onPin, onMute, onDelete, onRemoveFriend)
            }
        }
    }
}

/**
 * One conversation: tap opens it; a long press opens its menu (pin, mute, delete or exit, and for a
 * direct chat, remove friend).
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ConversationRow(
    conv: Conversation,
    currentUserId: String,
    onConversationClick: (String, String, String?, String?) -> Unit,
    onPin: (Conversation) -> Unit,
    onMute: (Conversation) -> Unit,
    onDelete: (Conversation) -> Unit,
    onRemoveFriend: (String, String) -> Unit
) {
    // Menu visibility is per row and kept with plain remember. It is dropped if the row leaves
    // composition, for example after scrolling far away.
    var showMenu by remember { mutableStateOf(false) }
    // Only the exact type "GROUP" counts as a group. Any other type is treated as a direct chat
    // and looks up the other member.
    val isGroup = conv.type == "GROUP"
    val other = if (isGroup) null else conv.getEffectiveOtherMember(currentUserId)
    val name = conv.getEffectiveTitle(currentUserId)
    val avatar = conv.getEffectiveAvatar(currentUserId)
    Box {
        // A tap passes the id, the resolved title, the avatar and the other member's userId. That
        // userId is null for groups and when no other member is found.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable(
                    onClick = { onConversationClick(conv.id, name, avatar, other?.userId) },
                    onLongClick = { showMenu = true }
                )
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AvatarView(name = name, avatarUrl = avatar, size = 50.dp)
            Spacer(modifier = Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        name,
                        color = vyomTextPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f)
                    )
                    Text(
                        TimeUtils.formatConversationTime(conv.lastMessageAt),
                        color = if (conv.unreadCount > 0) vyomElectricCyan else vyomTextTertiary,
                        fontSize = 11.sp
                    )
                }
                Spacer(modifier = Modifier.height(2.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A null preview shows as empty text. weight(1f) keeps the mute, pin and badge
                    // icons at the right edge.
                    Text(
                        conv.lastMessagePreview ?: "",
                        color = vyomTextSecondary,
                        fontSize = 13.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f)
                    )
                    if (conv.isMuted) {
                        Icon(Icons.Default.NotificationsOff, contentDescription = "Muted", tint = vyomTextTertiary, modifier = Modifier.size(16.dp))
                    }
                    if (conv.isPinned) {
                        Icon(Icons.Default.PushPin, contentDescription = "Pinned", tint = vyomTextTertiary, modifier = Modifier.size(16.dp))
                    }
                    if (conv.unreadCount > 0) {
                        Spacer(modifier = Modifier.width(6.dp))
                        Badge(containerColor = vyomElectricCyan, contentColor = Color.Black) {
                            Text("${conv.unreadCount}", fontSize = 10.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }
        DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
            // Each menu action closes the menu before calling back, so the menu is already
            // dismissed when the callback runs.
            DropdownMenuItem(
                text = { Text(if (conv.isPinned) "Unpin chat" else "Pin chat") },
                onClick = { showMenu = false; onPin(conv) }
            )
            DropdownMenuItem(
                text = { Text(if (conv.isMuted) "Unmute notifications" else "Mute notifications") },
                onClick = { showMenu = false; onMute(conv) }
            )
            // Remove friend appears only for direct chats whose other member was found. It passes
            // that member's userId and the shown title.
            if (other != null) {
                DropdownMenuItem(
                    text = { Text("Remove friend") },
                    onClick = { showMenu = false; onRemoveFriend(other.userId, name) }
                )
            }
            // The same onDelete callback serves both labels; the label only shows whether the chat
            // is a group.
            DropdownMenuItem(
                text = { Text(if (isGroup) "Exit group" else "Delete chat") },
                onClick = { showMenu = false; onDelete(conv) }
            )
        }
    }
}
