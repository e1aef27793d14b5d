/*
 * Fills one 24 dp slot with a white send icon or a cyan progress spinner, chosen from two
 * caller-owned flags for uploading and posting.
 */
package com.telrenor.app.ui.screens.stories

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.telrenor.app.core.theme.vyomElectricCyan

internal class StoryPostOrProgressIcon(
    private val isUploading: MutableState<Boolean>,
    private val isPosting: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // The send icon shows only when both flags are false; any busy state wins, e.g.
        // isUploading true and isPosting false still shows the spinner.
        if (!isUploading.value && !isPosting.value) {
            Icon(Icons.AutoMirrored.Filled.Send, "Post Status", modifier = Modifier.size(24.dp), tint = Color.White)
        } else {
            // The spinner uses the send icon's 24 dp size, so the slot keeps one size when the two
            // swap.
            CircularProgressIndicator(modifier = Modifier.size(24.dp), color = vyomElectricCyan, strokeWidth = 2.5.dp)
        }
    }
}
