/*
 * Draws a 64dp rounded tile for a lazy list that opens the system content picker when tapped. The
 * caller creates the launcher, which takes a MIME type string and returns a list of Uris. Picked
 * files therefore come back through the launcher's own result callback, not through this
 * composable, which only starts the pick.
 */
package com.telrenor.app.ui.screens.channels

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AddPhotoAlternate
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.core.theme.VyomElectricCyan

@Composable
internal fun LazyItemScope.ChannelMediaPickerItem(mediaPickerLauncher: ManagedActivityResultLauncher<String, List<@JvmSuppressWildcards Uri>>) {
        Surface(
            modifier = Modifier
                .size(64.dp)
                .clip(RoundedCornerShape(10.dp))
                .clickable { mediaPickerLauncher.launch("*/*") },
            color = VyomCosmicCanvas,
            border = BorderStroke(1.dp, VyomElectricCyan.copy(alpha = 0.5f))
        ) {
            Box(contentAlignment = Alignment.Center) {
                Icon(Icons.Rounded.AddPhotoAlternate, null, tint = VyomElectricCyan, modifier = Modifier.size(26.dp))
            }
        }
}
