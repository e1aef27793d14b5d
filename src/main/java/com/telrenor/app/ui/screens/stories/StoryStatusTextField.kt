/*
 * Renders a full-width text field for a status line that writes every edit back into a shared
 * string state and styles the text with the chosen StoryFont.
 */
package com.telrenor.app.ui.screens.stories

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

/**
 * currentFont is a plain value fixed at construction, so a different font reaches the field only
 * through a new instance; statusText is caller-owned state that this field both reads and writes.
 */
internal class StoryStatusTextField(
    private val currentFont: StoryFont,
    private val statusText: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        // Edits go straight into statusText with no trimming or length check; maxLines limits the
        // field's height to three lines, not how much text it holds, and the transparent container
        // and indicator colors leave only white text over whatever lies behind.
        TextField(
            value = statusText.value,
            onValueChange = { statusText.value = it },
            modifier = Modifier.fillMaxWidth(),
            textStyle = TextStyle(
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = currentFont.fontWeight,
                fontStyle = currentFont.fontStyle,
                fontFamily = currentFont.fontFamily
            ),
            placeholder = { Text("Add a Status...", color = Color.White.copy(alpha = 0.6f)) },
            maxLines = 3,
            colors = TextFieldDefaults.colors(
                focusedTextColor = Color.White, unfocusedTextColor = Color.White, focusedContainerColor = Color.Transparent, unfocusedContainerColor = Color.Transparent,
                focusedIndicatorColor = Color.Transparent, unfocusedIndicatorColor = Color.Transparent
            )
        )
    }
}
