/*
 * Lays out a call button's body as a 14 dp phone icon, a 4 dp gap and a bold 11 sp "Call" label,
 * side by side in the enclosing row.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.ChatCallButtonContent() {
    // No tint is passed, so the icon uses the ambient content color.
    Icon(Icons.Filled.Call, contentDescription = "Call", modifier = Modifier.size(14.dp))
    Spacer(Modifier.width(4.dp))
    // Color.Unspecified sends the label to the ambient content color as well, so text and icon
    // follow the same button color.
    Text("Call", color = Color.Unspecified, fontSize = 11.sp, fontWeight = FontWeight.Bold)
}
