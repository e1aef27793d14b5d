/*
 * Shows a dimmed reply hint addressed to the story group by its display name, in white at 70%
 * opacity and 13sp.
 */
package com.telrenor.app.ui.screens.stories

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

import com.telrenor.app.data.models.UserStoryGroup

class ReplyHintContent(private val group: UserStoryGroup) {
    @Composable
    fun Content() {
        Text(
            text = "Reply to ${group.displayName}...",
            color = Color.White.copy(alpha = 0.7f),
            fontSize = 13.sp
        )
    }
}
