/*
 * Draws the chat top bar's back-arrow button, which hands taps straight to the caller's
 * onBackClick and keeps no state of its own.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun ChatBackButton(
    onBackClick: () -> Unit
) {
    IconButton(onClick = onBackClick) {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }
}
