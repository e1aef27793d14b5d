/*
 * Shows one image full screen over a nearly opaque black backdrop. Tapping anywhere or pressing
 * the close button sets the shared URL state to null. The overlay does not hide itself; it only
 * clears that state.
 */
package com.telrenor.app.ui.screens.channels

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

@Composable
fun FullscreenMediaOverlay(url: String, fullscreenMediaUrlState: MutableState<String?>) {
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.95f)).clickable { fullscreenMediaUrlState.value = null }
    ) {
        // ContentScale.Fit keeps the whole image visible at its aspect ratio, with black bands
        // where it does not fill the screen.
        AsyncImage(model = url, contentDescription = "Media", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
        // It is drawn after the image so it sits on top, and statusBarsPadding keeps it clear of
        // the status bar.
        IconButton(
            onClick = { fullscreenMediaUrlState.value = null },
            modifier = Modifier.statusBarsPadding().padding(16.dp).align(Alignment.TopEnd)
        ) {
            ChannelScreenCloseIcon()
        }
    }
}
