/*
 * Builds a send-request button's body in one row: a 13 dp person-add icon, a 3 dp gap and a bold
 * 11 sp "Send Request" label.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.SendRequestButtonContent() {
    // The icon has no content description, so the label carries the meaning for screen readers;
    // its black tint stays fixed whatever the button's content color is.
    Icon(Icons.Filled.PersonAdd, contentDescription = null, modifier = Modifier.size(13.dp), tint = Color.Black)
    Spacer(modifier = Modifier.width(3.dp))
    // Explicit black keeps the label matching the icon's tint.
    Text("Send Request", color = Color.Black, fontSize = 11.sp, fontWeight = FontWeight.Bold)
}
