/*
 * Keeps a chat-bubble icon, tinted with the theme cyan, as one shared composable lambda.
 */
package com.telrenor.app.ui.screens.contacts

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChatBubble
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.telrenor.app.core.theme.VyomElectricCyan

internal object MessageIcon {
  /**
   * The content description is what accessibility services announce for this icon, which shows no
   * text.
   */
  public val content: @Composable () -> Unit = {
      Icon(
        imageVector = Icons.Default.ChatBubble,
        contentDescription = "Message",
        tint = VyomElectricCyan
      )
  }
}
