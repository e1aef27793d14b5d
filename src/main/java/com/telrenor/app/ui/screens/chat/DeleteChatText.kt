/*
 * Writes "Delete Chat" in semibold coral, the same tint as the delete icon, with size left to the
 * ambient text style.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.telrenor.app.core.theme.vyomSolarCoral

@Composable
internal fun DeleteChatText() =
    Text("Delete Chat", color = vyomSolarCoral, fontWeight = FontWeight.SemiBold)
