/*
 * Pairs a name and hex string with a Compose Brush as one immutable value.
 */
package com.telrenor.app.ui.screens.stories

import androidx.compose.ui.graphics.Brush

data class StoryGradientTheme(
    val name: String,
    val hex: String,
    val brush: Brush
)
