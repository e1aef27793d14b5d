/*
 * Turns each chat filter into a conversation predicate and uses it to build the menu label and
 * icon for that filter. Labels count the matching conversations in the shared list. Labels and
 * icons both compare the shared selected filter with their own, so a change to either state
 * redraws them. The public wrappers only fix a filter together with its name or icon.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ChatBubble
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.MarkChatUnread
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import com.telrenor.app.core.theme.vyomElectricCyan
import com.telrenor.app.core.theme.vyomTextPrimary
import com.telrenor.app.core.theme.vyomTextSecondary
import com.telrenor.app.data.models.Conversation

// Whether a conversation is shown under the given filter.
internal fun ChatFilter.matches(conv: Conversation): Boolean = when (this) {
    ChatFilter.ALL -> true
    // Only a count above zero is unread, so a zero or negative count is not.
    ChatFilter.UNREAD -> conv.unreadCount > 0
    // The type match is exact and case-sensitive. GROUPS and DIRECT split every conversation
    // between them, and any type string other than "GROUP" falls under DIRECT.
    ChatFilter.GROUPS -> conv.type == "GROUP"
    ChatFilter.DIRECT -> conv.type != "GROUP"
}

// Menu text: the filter's name and how many conversations it matches, bold while selected.
@Composable
private fun ChatFilterLabel(
    filter: ChatFilter,
    name: String,
    chatFilter: MutableState<ChatFilter>,
    conversations: MutableState<List<Conversation>>
) {
    val selected = chatFilter.value == filter
    // The count scans the whole list on every composition, once per label. Example: types GROUP,
    // DIRECT, GROUP with unread counts 0, 3, 1 give All (3), Unread (2), Groups (2), Direct (1).
    Text(
        "$name (${conversations.value.count { filter.matches(it) }})",
        color = if (selected) vyomElectricCyan else vyomTextPrimary,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
    )
}

// Menu icon: a check while the filter is selected, else the filter's own icon.
@Composable
private fun ChatFilterIcon(filter: ChatFilter, icon: ImageVector, chatFilter: MutableState<ChatFilter>) {
    val selected = chatFilter.value == filter
    // There is no content description because the icon is decorative beside its label text.
    Icon(
        if (selected) Icons.Default.Check else icon,
        contentDescription = null,
        tint = if (selected) vyomElectricCyan else vyomTextSecondary
    )
}

/**
 * Each label wrapper must pair the filter with its own name, since the name is not derived from
 * the filter.
 */
@Composable
internal fun ChatFilterAllLabel(chatFilter: MutableState<ChatFilter>, conversations: MutableState<List<Conversation>>) =
    ChatFilterLabel(ChatFilter.ALL, "All chats", chatFilter, conversations)

@Composable
internal fun ChatFilterUnreadLabel(chatFilter: MutableState<ChatFilter>, conversations: MutableState<List<Conversation>>) =
    ChatFilterLabel(ChatFilter.UNREAD, "Unread", chatFilter, conversations)

@Composable
internal fun ChatFilterGroupsLabel(chatFilter: MutableState<ChatFilter>, conversations: MutableState<List<Conversation>>) =
    ChatFilterLabel(ChatFilter.GROUPS, "Groups", chatFilter, conversations)

@Composable
internal fun ChatFilterDirectLabel(chatFilter: MutableState<ChatFilter>, conversations: MutableState<List<Conversation>>) =
    ChatFilterLabel(ChatFilter.DIRECT, "Direct", chatFilter, conversations)

/**
 * Icon wrappers take no conversation list, so they redraw only when the selected filter changes.
 */
@Composable
internal fun ChatFilterAllIcon(chatFilter: MutableState<ChatFilter>) =
    ChatFilterIcon(ChatFilter.ALL, Icons.Default.ChatBubble, chatFilter)

@Composable
internal fun ChatFilterUnreadIcon(chatFilter: MutableState<ChatFilter>) =
    ChatFilterIcon(ChatFilter.UNREAD, Icons.Default.MarkChatUnread, chatFilter)

@Composable
internal fun ChatFilterGroupsIcon(chatFilter: MutableState<ChatFilter>) =
    ChatFilterIcon(ChatFilter.GROUPS, Icons.Default.Groups, chatFilter)

@Composable
internal fun ChatFilterDirectIcon(chatFilter: MutableState<ChatFilter>) =
    ChatFilterIcon(ChatFilter.DIRECT, Icons.Default.Person, chatFilter)
