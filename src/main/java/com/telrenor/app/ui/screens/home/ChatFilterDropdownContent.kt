/*
 * Fills a dropdown menu column with four filter entries, ALL, UNREAD, GROUPS and DIRECT, all wired
 * to the same shared state: the chatFilter selection, the conversation list passed to each label,
 * and the menu's visibility flag.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.telrenor.app.data.models.Conversation

@Composable
internal fun ColumnScope.ChatFilterDropdownContent(
    chatFilter: MutableState<ChatFilter>,
    conversations: MutableState<List<Conversation>>,
    showChatFilterMenu: MutableState<Boolean>
) {
    // Each click closes the menu and then writes the chosen filter. Both are plain state writes,
    // so any composable reading chatFilter recomposes with the new value.
    DropdownMenuItem(
        text = { ChatFilterAllLabel(chatFilter, conversations) },
        onClick = { showChatFilterMenu.value = false; chatFilter.value = ChatFilter.ALL },
        leadingIcon = { ChatFilterAllIcon(chatFilter) }
    )
    DropdownMenuItem(
        text = { ChatFilterUnreadLabel(chatFilter, conversations) },
        onClick = { showChatFilterMenu.value = false; chatFilter.value = ChatFilter.UNREAD },
        leadingIcon = { ChatFilterUnreadIcon(chatFilter) }
    )
    DropdownMenuItem(
        text = { ChatFilterGroupsLabel(chatFilter, conversations) },
        onClick = { showChatFilterMenu.value = false; chatFilter.value = ChatFilter.GROUPS },
        leadingIcon = { ChatFilterGroupsIcon(chatFilter) }
    )
    DropdownMenuItem(
        text = { ChatFilterDirectLabel(chatFilter, conversations) },
        onClick = { showChatFilterMenu.value = false; chatFilter.value = ChatFilter.DIRECT },
        leadingIcon = { ChatFilterDirectIcon(chatFilter) }
    )
}
