/*
 * Draws a 64 dp tile with 10 dp rounded corners, and it can only be called from within a lazy-list
 * item because Content extends LazyItemScope. Tapping the tile sets the shared showAttachmentSheet
 * state to true, and any response to that is left to whoever reads the state. The tile's inner
 * content comes from ChatScreenSlots.addAttachmentTileIcon.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.core.theme.VyomElectricCyan

internal class AttachmentButton(private val showAttachmentSheet: MutableState<Boolean>) {
   @Composable
   fun LazyItemScope.Content() {
      // The clip is applied before clickable is added, so the tap area and its ripple follow the
      // rounded corners.
      val modifier: Modifier = Modifier.size(64.dp).clip(RoundedCornerShape(10.dp))

      // Opens the attachment sheet when the tile is tapped
      val onClick: () -> Unit = remember { { showAttachmentSheet.value = true } }
      Surface(
         modifier = modifier.clickable(onClick = onClick),
         color = VyomCosmicCanvas,
         border = BorderStroke(1.dp, VyomElectricCyan.copy(alpha = 0.5f)),
         content = ChatScreenSlots.addAttachmentTileIcon
      )
   }
}
