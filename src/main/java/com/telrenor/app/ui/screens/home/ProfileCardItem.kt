/*
 * Draws the tappable profile summary card on the home list from a nullable User. The GlassCard
 * takes the click and hands it to onProfileClick. Inside it, a padded row lays out the avatar, a
 * weighted text column and a trailing arrow. Each text line falls back to a fixed string when
 * currentUser or the field it reads is null, so the card still renders without a user.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrenor.app.core.theme.vyomElectricCyan
import com.telrenor.app.core.theme.vyomTextPrimary
import com.telrenor.app.core.theme.vyomTextSecondary
import com.telrenor.app.core.theme.vyomTextTertiary
import com.telrenor.app.data.models.User
import com.telrenor.app.ui.components.AvatarView
import com.telrenor.app.ui.components.GlassCard

@Composable
fun LazyItemScope.ProfileCardItem(
    onProfileClick: () -> Unit,
    currentUser: User?
) {
    // The clickable modifier sits on the outer card, so taps anywhere across its area are routed
    // to onProfileClick.
    GlassCard(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onProfileClick() },
        cornerRadius = 14.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The avatar falls back to the name "User", while the heading below falls back to
            // "Your Profile", so the two defaults differ; avatarUrl is passed through even when
            // null.
            AvatarView(
                name = currentUser?.displayName ?: "User",
                avatarUrl = currentUser?.avatarUrl,
                size = 48.dp
            )
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) gives the column all width left after the avatar, spacer and arrow, which
            // keeps the arrow pinned to the right edge.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The fallback applies only to null, so a blank displayName is shown as an empty
                // heading rather than replaced.
                Text(
                    text = currentUser?.displayName ?: "Your Profile",
                    color = vyomTextPrimary,
                    fontWeight = FontWeight.Bold,
                    fontSize = 15.5.sp
                )
                // Username if set, otherwise the phone number, otherwise a hint
                Text(
                    text = if (currentUser?.username?.isNotBlank() == true) "@${currentUser?.username}" else (currentUser?.phone ?: "Tap to edit"),
                    color = vyomElectricCyan,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )
                // isNullOrBlank covers a null user as well as a null, empty or whitespace-only
                // bio, so in those cases the row is left out instead of showing an empty line.
                if (!currentUser?.bio.isNullOrBlank()) {
                    // Long bios are cut to a single line ending in an ellipsis, which keeps the
                    // card height steady.
                    Text(
                        text = currentUser?.bio ?: "",
                        color = vyomTextSecondary,
                        fontSize = 11.5.sp,
                        modifier = Modifier.padding(top = 1.dp),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
            // The arrow is decorative, so its null contentDescription keeps accessibility services
            // from announcing it; the AutoMirrored icon flips in right-to-left layouts.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowForwardIos,
                contentDescription = null,
                modifier = Modifier.size(13.dp),
                tint = vyomTextTertiary
            )
        }
    }
}
