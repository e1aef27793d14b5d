/*
 * Draws a 16 dp close icon tinted with the theme's secondary text color and announced as "Cancel
 * edit" by accessibility services.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telrenor.app.core.theme.vyomTextSecondary

/**
 * Same glyph, size and tint as the cancel-reply icon; only the content description tells the two
 * apart.
 */
@Composable
internal fun CancelEditIcon() =
    Icon(Icons.Filled.Close, contentDescription = "Cancel edit", modifier = Modifier.size(16.dp), tint = vyomTextSecondary)
