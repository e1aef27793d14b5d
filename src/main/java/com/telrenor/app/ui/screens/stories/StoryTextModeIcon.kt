/*
 * Draws a 22 dp edit icon labelled "Text Status", highlighted while the studio is in text mode
 * with no media attached.
 */
package com.telrenor.app.ui.screens.stories

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.telrenor.app.core.theme.vyomElectricCyan

/**
 * hasMediaAttached is a plain Boolean fixed at construction, while currentMode is state the caller
 * can change between recompositions.
 */
internal class StoryTextModeIcon(
    private val hasMediaAttached: Boolean,
    private val currentMode: MutableState<StoryStudioMode>
) {
    @Composable
    operator fun invoke() {

        // Cyan needs both conditions: mode TEXT with no media gives cyan, but mode TEXT with media
        // attached still gives white.
        Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = "Text Status",
            modifier = Modifier.size(22.dp),
            tint = if (currentMode.value == StoryStudioMode.TEXT && !hasMediaAttached) vyomElectricCyan else Color.White
        )
    }
}
