/*
 * Draws one channel member row, picked by index from the list given at construction, as a
 * composable function value that a lazy list calls with its item scope and index. Each row shows
 * the avatar, a name column and a role badge. The list and the indices passed in must match.
 */
package com.telrenor.app.ui.screens.channels

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrenor.app.core.theme.VyomAmberWarning
import com.telrenor.app.core.theme.VyomNebulaViolet
import com.telrenor.app.core.theme.VyomSurfaceContainer
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextTertiary
import com.telrenor.app.data.models.ChannelMember
import com.telrenor.app.ui.components.AvatarView

/**
 * One row of the channel info dialog's members list, drawn by invoking an instance with the item
 * scope and index inside lazy list item content.
 */
class ChannelMemberItemContent(
    private val items: List<ChannelMember>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope, idx: Int) {
        // The index must lie in 0 until items.size; any other value makes this lookup throw.
        val member = items[idx]
        // The clip comes before the background so the fill keeps the rounded corners. The padding
        // comes after it, so the spacing sits inside the tinted area.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(VyomSurfaceContainer)
                .padding(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The name falls back from displayName to username to "User". For example, a null
            // displayName with username "kai" gives "kai". The title text uses the same chain, so
            // the avatar and the title always agree.
            AvatarView(
                name = member.displayName ?: member.username ?: "User",
                avatarUrl = member.avatarUrl,
                size = 38.dp
            )
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) gives this column all the width left after the avatar, the spacer and the
            // badge, which pushes the badge to the row's right end.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = member.displayName ?: member.username ?: "User",
                    color = VyomTextPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // The handle is skipped when the username is null, empty or whitespace. When
                // displayName is null but the username is set, the username appears both as the
                // title and as the handle.
                if (!member.username.isNullOrBlank()) {
                    Text(
                        text = "@${member.username}",
                        color = VyomTextTertiary,
                        fontSize = 12.sp
                    )
                }
            }
            // Role badge, tinted for owners and admins
            Surface(
                shape = RoundedCornerShape(8.dp),
                color = when (member.role) {
                    "OWNER" -> VyomAmberWarning.copy(alpha = 0.2f)
                    "ADMIN" -> VyomNebulaViolet.copy(alpha = 0.2f)
                    else -> Color.Transparent
                },
                content = { MemberRoleLabel(member) }
            )
        }
    }
}
