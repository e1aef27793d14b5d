/*
 * Fills the crop dialog's confirm button row with either a busy state or the idle label, chosen by
 * isProcessingCrop. Reading isProcessingCrop.value during composition subscribes to that state, so
 * flipping the flag recomposes the row and swaps the content.
 */
package com.telrenor.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Confirm button content.
 *
 * Shows a spinner and "Cropping & Saving..." while the crop is being exported.
 */
@Composable
internal fun RowScope.ImageCropButtonContent(
    isProcessingCrop: MutableState<Boolean>
) {
        if (isProcessingCrop.value) {
            // The 20dp spinner matches the size of the idle check icon, and both branches follow
            // it with the same 8dp spacer.
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = Color.Black,
                strokeWidth = 2.dp
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = "Cropping & Saving...",
                color = Color.Black,
                fontWeight = FontWeight.Bold
            )
        } else {
            // contentDescription is null, so accessibility services read only the label text
            // beside it.
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = Color.Black
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Only the idle label sets 15sp; the busy label uses the inherited text size.
            Text(
                text = "Crop & Apply Photo",
                color = Color.Black,
                fontWeight = FontWeight.Bold,
                fontSize = 15.sp
            )
        }
}
