/*
 * Draws one Tools-tab row: a full-width clickable glass card with a tinted icon tile, a title and
 * description column, an optional badge and a trailing arrow. color sets both the icon tint and
 * the faint tile background behind it. It is also the badge color unless badgeColor is given.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.vyomTextPrimary
import com.telrenor.app.core.theme.vyomTextSecondary
import com.telrenor.app.core.theme.vyomTextTertiary
import com.telrenor.app.ui.components.GlassCard

// A clickable Tools card: tinted icon, title, description and an optional badge text.
@Composable
internal fun ToolNavigationCard(
    title: String,
    description: String,
    icon: ImageVector,
    color: Color,
    badgeCount: String? = null,
    badgeColor: Color = color,
    onClick: () -> Unit
) {
    // clickable is on the card's own modifier, so the whole card, padding included, is the tap
    // target.
    GlassCard(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() },
        cornerRadius = 14.dp
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .background(color.copy(alpha = 0.15f), RoundedCornerShape(10.dp)),
                contentAlignment = Alignment.Center
            ) {
                Icon(icon, contentDescription = null, tint = color, modifier = Modifier.size(22.dp))
            }
            Spacer(modifier = Modifier.width(12.dp))
            // Weight 1f gives the text column all width left after the fixed 40dp tile, spacer,
            // badge and arrow. Long text therefore wraps instead of pushing the arrow out of the
            // row.
            Column(modifier = Modifier.weight(1f)) {
                Text(title, color = vyomTextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Text(description, color = vyomTextSecondary, fontSize = 12.sp)
            }
            // The badge is hidden only when badgeCount is null; an empty string still draws
            // ToolNavigationCardBadge.
            if (badgeCount != null) {
                ToolNavigationCardBadge(badgeCount, badgeColor)
            }
            // The auto-mirrored arrow flips direction in right-to-left layouts.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowForwardIos,
                contentDescription = null,
                modifier = Modifier.size(13.dp),
                tint = vyomTextTertiary
            )
        }
    }
}
