/*
 * Draws one story-row entry: a round avatar inside a ring with the name beneath, and the whole
 * column is clickable. Whether any story in the group is unviewed sets the ring style, the name
 * color and the name weight together. The avatar and the caption both fall back to the username
 * when the display name is blank.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomNebulaViolet
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.core.theme.VyomTextTertiary
import com.telrenor.app.data.models.UserStoryGroup
import com.telrenor.app.ui.components.AvatarView

// Story group avatar; a gradient ring marks groups that still have unviewed stories.
@Composable
fun StoryGroupItem(
    group: UserStoryGroup,
    onClick: () -> Unit
) {
    // True once any story has isViewed false; a group with no stories gives false and gets the
    // plain ring.
    val hasUnviewed = group.stories.any { !it.isViewed }
    // The first color is repeated at the end so the sweep gradient meets itself without a seam
    // where it wraps around the circle.
    val ringColors = listOf(
        VyomElectricCyan, VyomNebulaViolet, Color(0xFFFF4D79), Color(0xFFFFB800), VyomElectricCyan
    )
    Column(
        modifier = Modifier.width(66.dp).clickable { onClick() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Size math: the 62 dp box minus 3.5 dp padding on each side leaves 55 dp, so the 54 dp
        // avatar sits centered inside the ring.
        Box(
            modifier = Modifier
                .size(62.dp)
                .clip(CircleShape)
                .then(
                    if (hasUnviewed) {
                        Modifier.border(
                            width = 2.5.dp,
                            brush = Brush.sweepGradient(ringColors),
                            shape = CircleShape
                        )
                    } else {
                        // When every story is viewed, a thinner 1.5 dp ring in the tertiary text
                        // color at 45% opacity.
                        Modifier.border(
                            width = 1.5.dp,
                            color = VyomTextTertiary.copy(alpha = 0.45f),
                            shape = CircleShape
                        )
                    }
                )
                .padding(3.5.dp),
            contentAlignment = Alignment.Center
        ) {
            // A blank or whitespace-only display name falls back to the username, which AvatarView
            // then receives as the name.
            val displayName = group.displayName.ifBlank { group.username }
            AvatarView(name = displayName, avatarUrl = group.avatarUrl, size = 54.dp)
        }
        Spacer(Modifier.height(4.dp))
        // Uses the same fallback as the avatar; a long name is cut to one line with an ellipsis
        // inside the 66 dp column.
        Text(
            text = group.displayName.ifBlank { group.username },
            color = if (hasUnviewed) VyomTextPrimary else VyomTextSecondary,
            fontSize = 11.sp,
            fontWeight = if (hasUnviewed) FontWeight.SemiBold else FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
