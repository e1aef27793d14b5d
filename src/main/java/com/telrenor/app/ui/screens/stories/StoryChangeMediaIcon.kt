package com.telrenor.app.ui.screens.stories

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Same image as StoryAddMediaIcon, so only this description tells screen-reader users they are replacing media
 * rather than adding it.
 */
internal val StoryChangeMediaIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.AddPhotoAlternate,
        contentDescription = "Change Photo or Video",
        modifier = Modifier.size(22.dp),
        tint = Color.White
    )
}
