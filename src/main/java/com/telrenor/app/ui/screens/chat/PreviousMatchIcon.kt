/*
 * Draws an upward arrow in the primary text color, described as "Previous match"; with no size
 * modifier, Icon's default size applies.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.telrenor.app.core.theme.vyomTextPrimary

@Composable
internal fun PreviousMatchIcon() =
    Icon(Icons.Filled.KeyboardArrowUp, contentDescription = "Previous match", tint = vyomTextPrimary)
