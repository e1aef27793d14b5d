/*
 * Shows a short bold badge label in the given color, with small horizontal and vertical padding.
 * It draws only text and has no background or shape of its own.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ToolNavigationCardBadge(badge: String, badgeColor: Color) {
    Text(
        text = badge,
        modifier = Modifier
            .padding(horizontal = 7.dp, vertical = 2.dp),
        color = badgeColor,
        fontSize = 10.5.sp,
        fontWeight = FontWeight.Bold
    )
}
