/*
 * Draws a 15 dp close icon in the secondary text color, announced as "Unpin"; it is 1 dp smaller
 * than the cancel icons that use the same glyph.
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

@Composable
internal fun UnpinIcon() =
    Icon(Icons.Filled.Close, contentDescription = "Unpin", modifier = Modifier.size(15.dp), tint = vyomTextSecondary)
