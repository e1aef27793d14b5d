/*
 * Shows a small, medium-weight grey "⏳ Sent" text as a parameterless composable lambda; unlike the
 * cancel label it has no RowScope receiver, so it fits any composable slot.
 */
package com.telrenor.app.ui.screens.contacts

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.VyomTextSecondary

internal object SentRequestLabel {
  /**
   * The 6 dp horizontal and 4 dp vertical padding is applied to the text itself and adds to any
   * spacing the caller sets.
   */
  public val content: @Composable () -> Unit = {
      Text(
        text = "⏳ Sent", 
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 4.dp), 
        color = VyomTextSecondary, 
        fontSize = 11.sp, 
        fontWeight = FontWeight.Medium
      )
  }
}
