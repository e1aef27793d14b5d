/*
 * Keeps a video camera icon, tinted with the theme cyan, as one shared composable lambda for
 * icon-slot content.
 */
package com.telrenor.app.ui.screens.contacts

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.telrenor.app.core.theme.VyomElectricCyan

internal object VideoCallIcon {
  /**
   * Screen readers announce the "Video Call" description, since the icon shows no text.
   */
  public val content: @Composable () -> Unit = {
      Icon(
        imageVector = Icons.Default.Videocam,
        contentDescription = "Video Call",
        tint = VyomElectricCyan
      )
  }
}
