/*
 * Draws a 20dp play or pause icon from the shared paused flag, and reading that state inside
 * Content lets Compose redraw the icon when it flips.
 */
package com.telrenor.app.ui.screens.stories

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.telrenor.app.core.theme.vyomElectricCyan

class PlayPauseIcon(private val isPausedByUser: MutableState<Boolean>) {
    @Composable
    fun Content() {
        // When paused it shows the Play glyph, label and cyan tint; while playing, the Pause
        // glyph, label and white tint, all from one flag.
        Icon(
            imageVector = if (isPausedByUser.value) Icons.Filled.PlayArrow else Icons.Filled.Pause,
            contentDescription = if (isPausedByUser.value) "Play" else "Pause",
            modifier = Modifier.size(20.dp),
            tint = if (isPausedByUser.value) vyomElectricCyan else Color.White
        )
    }
}
