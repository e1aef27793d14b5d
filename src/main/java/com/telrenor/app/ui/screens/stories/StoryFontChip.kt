/*
 * Draws one selectable font chip in a lazy list, highlighted when its index equals the shared
 * selected index. Tapping the chip runs the select action for that index.
 */
package com.telrenor.app.ui.screens.stories

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.telrenor.app.core.theme.vyomElectricCyan

@Composable
fun LazyItemScope.StoryFontChip(
    index: Int,
    items: List<StoryFont>,
    selectedFontIndex: MutableIntState,
) {
    val font = items[index]
    // Reading intValue during composition makes every chip recompose when the shared selection
    // changes.
    val isSelected = index == selectedFontIndex.intValue
    // The clip comes before clickable, so the touch ripple stays inside the rounded corners. The
    // click handler is remembered per index, so it is rebuilt only when the index changes.
    Surface(
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .clickable(onClick = remember(index) { StoryFontSelectAction(index, selectedFontIndex) }),
        shape = RoundedCornerShape(16.dp),
        color = if (isSelected) vyomElectricCyan else Color.Black.copy(alpha = 0.55f),
        border = BorderStroke(1.dp, if (isSelected) vyomElectricCyan else Color.White.copy(alpha = 0.2f)),
    ) {
        StoryFontPreview(font = font, isSelected = isSelected)
    }
}
