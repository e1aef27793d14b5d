/*
 * Keeps a vertical three-dot icon as one shared composable lambda, tinted with the theme's
 * secondary text colour rather than cyan.
 */
package com.telrenor.app.ui.screens.contacts

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.telrenor.app.core.theme.VyomTextSecondary

internal object MoreOptionsIcon {
  /**
   * It takes no parameters, so callers pass it as a slot and cannot change its icon, tint or
   * description.
   */
  public val content: @Composable () -> Unit = {
      Icon(
        imageVector = Icons.Default.MoreVert,
        contentDescription = "More Options",
        tint = VyomTextSecondary
      )
  }
}
