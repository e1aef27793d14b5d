/*
 * Shows the heading for the selected home tab as one heavy-weight line, cut with an ellipsis if it
 * is too long.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.vyomTextPrimary

@Composable
fun HomeTitle(selectedTab: MutableState<HomeTab>) {
    // Used as an expression with no else branch, this when must cover every HomeTab, so adding a
    // tab fails to compile until it gets a title here. TOOLS is shown as "Settings".
    val title = when (selectedTab.value) {
        HomeTab.CHATS -> "Chitter"
        HomeTab.CHANNELS -> "Channels"
        HomeTab.CALLS -> "Calls"
        HomeTab.UPDATES -> "Updates"
        HomeTab.TOOLS -> "Settings"
    }
    Text(
        text = title,
        color = vyomTextPrimary,
        fontSize = 20.sp,
        fontWeight = FontWeight.Black,
        letterSpacing = 0.5.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}
