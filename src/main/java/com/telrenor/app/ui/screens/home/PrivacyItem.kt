/*
 * Renders the privacy entry of the home list as a ToolNavigationCard, forwarding taps to
 * onPrivacyClick.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Security
import androidx.compose.runtime.Composable

import com.telrenor.app.core.theme.vyomEmeraldOnline

@Composable
fun LazyItemScope.PrivacyItem(
    onPrivacyClick: () -> Unit
) {
    // Every value shown here is a constant and no badge is set, so only the click callback differs
    // between uses.
    ToolNavigationCard(
        title = "Privacy & Security",
        description = "Blocked contacts, encryption & calling rules",
        icon = Icons.Default.Security,
        color = vyomEmeraldOnline,
        onClick = onPrivacyClick
    )
}
