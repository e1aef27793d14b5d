/*
 * Draws a 22 dp text-fields icon labelled "Change Font Style", tinted by a shared boolean so it
 * stands out while that flag is set.
 */
package com.telrenor.app.ui.screens.stories

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.TextFields
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.telrenor.app.core.theme.vyomElectricCyan

internal class StoryChangeFontIcon(
    private val showFontPicker: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // The tint is cyan while showFontPicker is true and white otherwise, and it updates on
        // recomposition; the flag is only read here, so whoever flips it controls the highlight.
        Icon(
            imageVector = Icons.Default.TextFields,
            contentDescription = "Change Font Style",
            modifier = Modifier.size(22.dp),
            tint = if (showFontPicker.value) vyomElectricCyan else Color.White
        )
    }
}
