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
 * White 22.dp icon, matching StoryChangeColorIcon, StorySwitchToTextIcon and StoryChangeMediaIcon; the description, not the image, tells accessibility
 * services the action.
 */
internal val StoryAddMediaIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.AddPhotoAlternate,
        contentDescription = "Add Photo or Video",
        modifier = Modifier.size(22.dp),
        tint = Color.White
    )
}
