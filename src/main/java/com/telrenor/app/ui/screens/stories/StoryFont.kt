/*
 * Describes one story text font as an immutable value that pairs an id and name with Compose
 * typography settings.
 */
package com.telrenor.app.ui.screens.stories

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Fields left unset give bold, upright text with zero letter spacing.
 */
data class StoryFont(
    val id: String,
    val name: String,
    val fontFamily: FontFamily,
    val fontWeight: FontWeight = FontWeight.Bold,
    val fontStyle: FontStyle = FontStyle.Normal,
    val letterSpacing: TextUnit = 0.sp
)
