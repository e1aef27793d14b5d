/*
 * Shows one emoji from items as a 42.dp circular chip, half-transparent black with a faint white
 * border, inside a lazy list item. A tap runs a click action built from that emoji and the shared
 * statusText.
 */
package com.telrenor.app.ui.screens.stories

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * index must be valid for items: items[index] throws for any index outside it.
 */
@Composable
fun LazyItemScope.StoryEmojiChip(
    index: Int,
    items: List<String>,
    statusText: MutableState<String>,
) {
    // This one string is both the label shown and the text added to statusText on click.
    val emoji = items[index]
    // remember(emoji) keeps one click action per emoji across recompositions, and builds a new one
    // only when the string at this index changes.
    Surface(
        modifier = Modifier
            .size(42.dp)
            .clickable(onClick = remember(emoji) { StoryEmojiAppendAction(emoji, statusText) }),
        shape = CircleShape,
        color = Color.Black.copy(alpha = 0.5f),
        border = BorderStroke(1.dp, Color.White.copy(alpha = 0.15f)),
    ) {
        // The label comes from the same string the click action receives.
        StoryEmojiLabel(emoji)
    }
}
