/*
 * Shows the inside of the send button. While isUploadingAttachments returns true for the given
 * state it draws a spinner, otherwise it draws the send icon, both tinted VyomCosmicCanvas.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telrenor.app.core.theme.VyomCosmicCanvas

@Composable
internal fun SendButtonContent(isUploading: MutableState<Boolean>) {
    if (isUploadingAttachments(isUploading)) {
        // Both branches use 20dp, so swapping spinner and icon keeps the button the same size.
        CircularProgressIndicator(
            modifier    = Modifier.size(20.dp),
            color       = VyomCosmicCanvas,
            strokeWidth = 2.dp,
        )
    } else {
        Icon(
            imageVector        = Icons.AutoMirrored.Filled.Send,
            contentDescription = "Send",
            modifier           = Modifier.size(20.dp),
            tint               = VyomCosmicCanvas,
        )
    }
}
