/*
 * Draws a 16 dp close icon in the secondary text color, announced as "Cancel reply" by
 * accessibility services.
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
 * Matches the cancel-edit icon in glyph, size and tint, so only the description separates them for
 * screen readers.
 */
@Composable
internal fun CancelReplyIcon() =
    Icon(Icons.Filled.Close, contentDescription = "Cancel reply", modifier = Modifier.size(16.dp), tint = vyomTextSecondary)
