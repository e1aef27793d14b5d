/*
 * Supplies a small semibold "Cancel" label as a composable lambda with a RowScope receiver, so it
 * can only run inside a row-style slot such as button content.
 */
package com.telrenor.app.ui.screens.contacts

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object CancelRequestLabel {
  // Content of an OutlinedButton
  public val content: @Composable RowScope.() -> Unit = {
      Text(
        text = "Cancel", 
        fontSize = 11.sp, 
        fontWeight = FontWeight.SemiBold
      )
  }
}
