/*
 * Draws a 22 dp smiley icon labelled "Toggle Emojis" whose tint tracks a caller-owned boolean,
 * marking it active while that flag is true.
 */
package com.telrenor.app.ui.screens.stories

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SentimentSatisfiedAlt
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.telrenor.app.core.theme.vyomNebulaViolet

internal class StoryEmojiToggleIcon(
    private val showEmojiPicker: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // The tint is violet while showEmojiPicker is true and white when false; reading the state
        // here recomposes the icon on every change, but this class never changes the flag.
        Icon(
            imageVector = Icons.Default.SentimentSatisfiedAlt,
            contentDescription = "Toggle Emojis",
            modifier = Modifier.size(22.dp),
            tint = if (showEmojiPicker.value) vyomNebulaViolet else Color.White
        )
    }
}
