package com.telrenor.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.vyomElectricCyan

/**
 * Single shared instances of the dialog's fixed row contents. Reusing one object keeps this
 * argument unchanged across recompositions.
 */
public object `ComposableSingletons$InAppUpdateDialogKt` {
  internal val lambda_1: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    -804642319, 
    false, 
    { scope: RowScope, 
      composer: Composer, 
      changed: Int ->
      // Recompose unless the inputs are unchanged and skipping is allowed
      if (changed and 0b10001 != 0b10000 || !composer.skipping) {  
        // Tracing is checked again at the end instead of being stored, so each start is paired
        // with an end while tracing stays on.
        if (isTraceInProgress()) {
            traceEventStart(
              -804642319, 
              changed, 
              -1, 
              "com.telrenor.app.ui.components.ComposableSingletons\$InAppUpdateDialogKt.lambda-1.<anonymous> (InAppUpdateDialog.kt:221)"
            ) 
        }
        // There is no description, because the text next to the icon names the action.
        androidx.compose.material3.Icon(
            androidx.compose.material.icons.Icons.Default.CloudDownload, null, Modifier.size(16.dp), vyomElectricCyan
        )
        // Leaves a 4dp gap between the 16dp icon and the label.
        Spacer(Modifier.width(4.dp))
        Text(
            "Download via Browser (Direct)", color = vyomElectricCyan, fontSize = 12.sp, fontWeight = FontWeight.SemiBold
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
      } else {
          composer.skipToGroupEnd()
      }
    },         
  ) as Function3<RowScope, Composer, Int, Unit>
  internal val lambda_2: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    531674670, 
    false, 
    { scope: RowScope, 
      composer: Composer, 
      changed: Int ->
      if (changed and 0b10001 != 0b10000 || !composer.skipping) {  
        if (isTraceInProgress()) {
            traceEventStart(
              531674670, 
              changed, 
              -1, 
              "com.telrenor.app.ui.components.ComposableSingletons\$InAppUpdateDialogKt.lambda-2.<anonymous> (InAppUpdateDialog.kt:255)"
            ) 
        }
        // Limited to one line, so a narrow row cuts the label rather than wrapping it.
        Text("Later", fontSize = 13.sp, maxLines = 1)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
      } else {
          composer.skipToGroupEnd()
      }
    },             
  ) as Function3<RowScope, Composer, Int, Unit>
}
