/*
 * Shows a trash icon in the coral theme color; the null content description makes screen readers
 * skip it and rely on nearby text.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.telrenor.app.core.theme.vyomSolarCoral

@Composable
internal fun DeleteChatIcon() =
    Icon(Icons.Filled.Delete, contentDescription = null, tint = vyomSolarCoral)
