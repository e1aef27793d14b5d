/*
 * Provides the Edit icon as a composable lambda, drawn white at 22.dp like the other story toolbar
 * icons.
 */
package com.telrenor.app.ui.screens.stories

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The Edit image alone suggests editing, so the description is what tells screen readers that it
 * switches to text.
 */
internal val StorySwitchToTextIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Edit,
        contentDescription = "Switch to Text",
        modifier = Modifier.size(22.dp),
        tint = Color.White
    )
}
