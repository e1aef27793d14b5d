/*
 * Draws one row of a lazy stories list: a ringed avatar, the group's name with a one-line caption,
 * a trailing bordered surface, and a divider below. The row reads items[index], so index must lie
 * within the list. Tapping the row writes this group into activeViewerGroup, and that shared state
 * is how the selection reaches whatever observes it.
 */
package com.telrenor.app.ui.screens.stories

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrenor.app.core.theme.vyomBorder
import com.telrenor.app.core.theme.vyomElectricCyan
import com.telrenor.app.core.theme.vyomEmeraldOnline
import com.telrenor.app.core.theme.vyomNebulaViolet
import com.telrenor.app.core.theme.vyomSurfaceElevated
import com.telrenor.app.core.theme.vyomTextPrimary
import com.telrenor.app.core.theme.vyomTextSecondary
import com.telrenor.app.core.theme.vyomTextTertiary
import com.telrenor.app.data.models.UserStoryGroup
import com.telrenor.app.ui.components.AvatarView

/** Row for one user's story group in the stories list; tapping it opens the viewer. */
@Composable
internal fun LazyItemScope.StoriesTabItemContent(
    items: List<UserStoryGroup>,
    index: Int,
    activeViewerGroup: MutableState<UserStoryGroup?>,
) {
    // An index outside items throws here, so the caller's index range must match this same list.
    val group = items[index]
    // The ring is coloured while at least one story is still unviewed.
    val hasUnviewed = group.stories.any { s -> !s.isViewed }
    // clickable is applied before padding, so the touch target also covers the padded area, not
    // just the content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { activeViewerGroup.value = group }
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 52 dp box minus 3 dp padding on each side leaves 46 dp, matching the avatar size,
        // and the 2.5 dp border sits inside that gap. The sweep gradient ends on the colour it
        // starts with so the ring has no visible seam. A two-stop gradient of a single colour
        // draws a flat grey ring.
        Box(
            modifier = Modifier
                .size(52.dp)
                .clip(CircleShape)
                .border(
                    width = 2.5.dp,
                    brush = if (hasUnviewed)
                        Brush.sweepGradient(
                            listOf(
                                vyomElectricCyan,
                                vyomNebulaViolet,
                                vyomEmeraldOnline,
                                vyomElectricCyan,
                            )
                        )
                    else
                        Brush.linearGradient(listOf(vyomTextTertiary, vyomTextTertiary)),
                    shape = CircleShape,
                )
                .padding(3.dp),
        ) {
            AvatarView(
                name = group.displayName,
                avatarUrl = group.avatarUrl,
                size = 46.dp,
            )
        }

        Spacer(Modifier.width(14.dp))

        // weight(1f) gives the text the width left after the avatar and trailing surface, so a
        // long caption gets ellipsized rather than squeezing the surface.
        Column(
            modifier = Modifier.weight(1f),
        ) {
            Text(
                text = group.displayName,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                color = vyomTextPrimary,
            )
            // The last story in the list supplies the subtitle; an empty story list gives null.
            val summary = group.stories.lastOrNull()
            // A null or blank caption falls back by media type: only "VIDEO" gives the video
            // label, and anything else, including a null summary, gives the photo label.
            val caption = summary?.caption?.takeIf { s -> s.isNotBlank() }
                ?: if (summary?.mediaType == "VIDEO") "📹 Video update" else "📷 Photo update"
            Text(
                text = caption,
                fontSize = 12.sp,
                color = vyomTextSecondary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }

        Surface(
            shape = RoundedCornerShape(12.dp),
            color = vyomSurfaceElevated,
            border = androidx.compose.foundation.BorderStroke(1.dp, vyomBorder),
        ) {
            StoriesTabSurfaceContent(group)
        }
    }

    // 82 dp is 16 dp row padding plus the 52 dp avatar box plus the 14 dp spacer, so the divider
    // starts under the text column.
    HorizontalDivider(
        modifier = Modifier.padding(start = 82.dp),
        thickness = 0.5.dp,
        color = vyomBorder,
    )
}
