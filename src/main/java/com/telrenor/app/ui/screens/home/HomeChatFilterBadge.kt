/*
 * Draws the chat filter icon. Any filter other than ChatFilter.ALL gets a cyan dot badge and a
 * cyan icon tint, so a narrowed chat list stands out.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Badge
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.theme.vyomElectricCyan
import com.telrenor.app.core.theme.vyomTextSecondary

@Composable
fun HomeChatFilterBadge(chatFilter: MutableState<ChatFilter>) {
    BadgedBox(
        badge = {
            if (chatFilter.value != ChatFilter.ALL) {
                Badge(
                    containerColor = vyomElectricCyan
                )
            }
        }
    ) {
        Icon(
            Icons.Default.FilterList,
            contentDescription = "Filter Chats",
            tint = if (chatFilter.value != ChatFilter.ALL) vyomElectricCyan else vyomTextSecondary
        )
    }
}
