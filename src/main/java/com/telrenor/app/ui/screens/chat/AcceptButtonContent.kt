/*
 * Renders the bold white "✓ Accept" label as a RowScope extension, so it can be called only inside
 * a Row-scoped lambda such as a button's content.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.AcceptButtonContent() =
    Text("✓ Accept", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
