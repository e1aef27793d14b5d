/*
 * Draws an arrow icon button that calls `onBackClick` when tapped.
 */
package com.telrenor.app.ui.screens.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Back navigation button for the top app bar.
 */
@Composable
internal fun ProfileScreenBackButton(onBackClick: () -> Unit) {
    IconButton(onClick = onBackClick) {
        // "Back" is the accessibility label, and the auto-mirrored arrow flips in right-to-left
        // layouts.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.White)
    }
}
