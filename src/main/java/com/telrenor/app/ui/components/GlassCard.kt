/*
 * Provides a shared card container whose children are laid out as a column.
 */
package com.telrenor.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.telrenor.app.core.theme.VyomBorder
import com.telrenor.app.core.theme.VyomGlassBackground

/** Translucent rounded card with a thin border; [content] is laid out in a column. */
@Composable
fun GlassCard(
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 16.dp,
    content: @Composable ColumnScope.() -> Unit
) {
    val shape = RoundedCornerShape(cornerRadius)
    // The caller's modifier comes first, so its size and padding sit outside the clip. Clipping
    // before the background keeps the fill inside the rounded corners, and the border reuses the
    // same shape.
    Column(
        modifier = modifier
            .clip(shape)
            .background(VyomGlassBackground)
            .border(1.dp, VyomBorder, shape),
        content = content
    )
}
