/*
 * Draws a circular avatar by stacking layers in one Box: a tinted circle with initials, the remote
 * image on top when a URL is given, and an optional online dot in the outer Box's corner.
 */
package com.telrenor.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomEmeraldOnline
import com.telrenor.app.core.theme.VyomSurfaceContainer

/**
 * Round avatar: the picture at [avatarUrl] over the initials of [name] (the initials show while
 * the picture loads, or when there is none), with a green dot when [isOnline].
 */
@Composable
fun AvatarView(name: String, avatarUrl: String?, size: Dp, isOnline: Boolean = false) {
    Box(modifier = Modifier.size(size)) {
        Box(
            modifier = Modifier
                .size(size)
                .clip(CircleShape)
                .background(VyomSurfaceContainer),
            contentAlignment = Alignment.Center
        ) {
            // The name is split on single spaces and blanks are dropped, so "  jane  doe smith"
            // gives "JD". A blank name gives no initials and shows "?".
            val initials = name.trim().split(" ").filter { it.isNotBlank() }.take(2)
                .joinToString("") { it.first().uppercase() }
            // Text size scales with the avatar, so at 40.dp it is 40 × 0.38 = 15.2 sp.
            Text(
                text = initials.ifEmpty { "?" },
                color = VyomElectricCyan,
                fontSize = (size.value * 0.38f).sp,
                fontWeight = FontWeight.Bold
            )
            // The image is drawn after the initials, so once it loads it covers them. A null or
            // blank URL skips it and leaves the initials showing.
            if (!avatarUrl.isNullOrBlank()) {
                AsyncImage(
                    model = avatarUrl,
                    contentDescription = name,
                    modifier = Modifier.size(size).clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
            }
        }
        if (isOnline) {
            // The dot is placed in the unclipped outer Box at 28% of the size, which is 11.2.dp
            // for a 40.dp avatar. The border in the canvas colour sets it off from the picture.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .size(size * 0.28f)
                    .clip(CircleShape)
                    .background(VyomEmeraldOnline)
                    .border(2.dp, VyomCosmicCanvas, CircleShape)
            )
        }
    }
}
