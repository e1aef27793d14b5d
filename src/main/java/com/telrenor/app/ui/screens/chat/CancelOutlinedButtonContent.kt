/*
 * Supplies the 11 sp semibold "Cancel" label for a Row-scoped button body; with no color given,
 * the text takes the surrounding content color.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.CancelOutlinedButtonContent() =
    Text("Cancel", fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
