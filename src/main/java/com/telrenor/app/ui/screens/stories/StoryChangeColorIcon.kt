/*
 * Provides the palette icon as a composable lambda, drawn white at 22.dp like the other story
 * toolbar icons.
 */
package com.telrenor.app.ui.screens.stories

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal val StoryChangeColorIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Palette,
        contentDescription = "Change Color",
        modifier = Modifier.size(22.dp),
        tint = Color.White
    )
}
