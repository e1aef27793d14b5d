/*
 * Keeps a phone handset icon, tinted with the theme cyan, as a parameterless composable lambda.
 */
package com.telrenor.app.ui.screens.contacts

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.telrenor.app.core.theme.VyomElectricCyan

internal object VoiceCallIcon {
  /**
   * The lambda lives in an object, so every use shares the same instance, and changing its tint or
   * description here changes it everywhere it is used.
   */
  public val content: @Composable () -> Unit = {
      Icon(
        imageVector = Icons.Default.Call,
        contentDescription = "Voice Call",
        tint = VyomElectricCyan
      )
  }
}
