/*
 * Draws one square cell of a lazy media grid for the message at an index, showing its picture
 * cropped to fill the cell and calling the preview callback with that message when tapped. The
 * index is read from the list given at construction, so it must match the list the grid counts its
 * items from. Video messages get a dark round play badge centred over the picture.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.telrenor.app.core.theme.VyomSurfaceElevated
import com.telrenor.app.data.models.Message
import java.util.Locale

internal class MediaGridItemContent(
    private val items: List<Message>,
    private val onPreview: (Message) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val m = items[index]
        // The comparison is case-insensitive under a fixed locale, so "video" or "Video" also
        // count, while a null content type becomes an empty string and is never treated as a
        // video.
        val isVideo = m.contentType.orEmpty().uppercase(Locale.ROOT) == "VIDEO"
        // The 1:1 aspect ratio keeps every cell square, so its height follows the column width the
        // grid gives it.
        Box(
            modifier = Modifier
                .aspectRatio(1f)
                .clip(RoundedCornerShape(2.dp))
                .background(VyomSurfaceElevated)
                .clickable { onPreview(m) },
            contentAlignment = Alignment.Center,
        ) {
            // Prefer the thumbnail, fall back to the full media
            AsyncImage(
                model = m.mediaThumbnailUrl ?: m.mediaUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            if (isVideo) {
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(Color.Black.copy(alpha = 0.6f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        Icons.Default.PlayArrow,
                        null,
                        Modifier.size(18.dp),
                        tint = Color.White,
                    )
                }
            }
        }
    }
}
