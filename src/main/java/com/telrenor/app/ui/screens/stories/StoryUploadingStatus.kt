/*
 * Shows a centered spinner, a status line and a wait hint while a story is being shared. The
 * status text comes from two state holders that are read during composition, so the text updates
 * when either one changes.
 */
package com.telrenor.app.ui.screens.stories

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrenor.app.core.theme.vyomElectricCyan
import com.telrenor.app.core.theme.vyomTextSecondary

@Composable
fun StoryUploadingStatus(
    isUploading: MutableState<Boolean>,
    mediaType: MutableState<String>
) {
    Column(
        modifier = Modifier.padding(horizontal = 32.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // No progress value is passed, so the indicator spins without showing how far the upload
        // has gone.
        CircularProgressIndicator(
            modifier = Modifier.size(44.dp),
            color = vyomElectricCyan,
            strokeWidth = 3.dp
        )
        Spacer(Modifier.height(16.dp))
        // Only the exact string "VIDEO" picks the video wording. Any other media type reads as a
        // photo while uploading. When isUploading is false, the text is "Sharing Status..."
        // whatever the media type.
        Text(
            if (isUploading.value && mediaType.value == "VIDEO") "Uploading Video Status..." else if (isUploading.value) "Uploading Photo..." else "Sharing Status...",
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Text(
            "Please wait a moment",
            modifier = Modifier.padding(top = 4.dp),
            color = vyomTextSecondary,
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
    }
}
