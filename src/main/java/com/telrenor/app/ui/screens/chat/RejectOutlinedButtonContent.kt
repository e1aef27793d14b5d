/*
 * Supplies an 11 sp "✕ Reject" label at default weight, leaving its color to the enclosing
 * button's content color.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.RejectOutlinedButtonContent() =
    Text("✕ Reject", fontSize = 11.sp)
