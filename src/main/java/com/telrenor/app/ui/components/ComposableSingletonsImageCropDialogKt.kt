package com.telrenor.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.RotateRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.vyomElectricCyan
import com.telrenor.app.core.theme.vyomTextPrimary
import com.telrenor.app.core.theme.vyomTextSecondary

/**
 * Holds the dialog's capture-free composable lambdas as single instances, so each call site gets
 * the same object on every recomposition.
 */
public object `ComposableSingletons$ImageCropDialogKt` {
  /**
   * The false flag means the body captures nothing, so the instance needs no change tracking. The
   * key 968689001 is repeated in traceEventStart below.
   */
  internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
    968689001, 
    false, 
    { composer: Composer, changed: Int ->
      // Recompose unless the inputs are unchanged and skipping is allowed
      if (changed and 0b0011 != 0b0010 || !composer.skipping) {  
        if (isTraceInProgress()) {
            traceEventStart(
              968689001, 
              changed, 
              -1, 
              "com.telrenor.app.ui.components.ComposableSingletons\$ImageCropDialogKt.lambda-1.<anonymous> (ImageCropDialog.kt:123)"
            ) 
        }
        // "Cancel" is the spoken label, since the icon shows no text.
        androidx.compose.material3.Icon(
            Icons.Default.Close, "Cancel", tint = vyomTextPrimary
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
      } else {
          // Keeps what the last run of this body emitted instead of drawing it again.
          composer.skipToGroupEnd()
      }
    },            
  ) as Function2<Composer, Int, Unit>
  internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(
    -189026606, 
    false, 
    { composer: Composer, changed: Int ->
      if (changed and 0b0011 != 0b0010 || !composer.skipping) {  
        if (isTraceInProgress()) {
            traceEventStart(
              -189026606, 
              changed, 
              -1, 
              "com.telrenor.app.ui.components.ComposableSingletons\$ImageCropDialogKt.lambda-2.<anonymous> (ImageCropDialog.kt:146)"
            ) 
        }
        androidx.compose.material3.Icon(
            Icons.AutoMirrored.Filled.RotateRight, "Rotate 90°", tint = vyomElectricCyan
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
      } else {
          composer.skipToGroupEnd()
      }
    },            
  ) as Function2<Composer, Int, Unit>
  /**
   * Bit 0 forces a run. Otherwise the body is skipped only when bit 4 is set: changed = 16 masks
   * to 16 and can skip, while changed = 17 masks to 17 and runs.
   */
  internal val lambda_3: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    274393427, 
    false, 
    { scope: RowScope, 
      composer: Composer, 
      changed: Int ->
      if (changed and 0b10001 != 0b10000 || !composer.skipping) {  
        if (isTraceInProgress()) {
            traceEventStart(
              274393427, 
              changed, 
              -1, 
              "com.telrenor.app.ui.components.ComposableSingletons\$ImageCropDialogKt.lambda-3.<anonymous> (ImageCropDialog.kt:354)"
            ) 
        }
        // The description is null because the "Reset" text beside it already labels this row.
        androidx.compose.material3.Icon(
            androidx.compose.material.icons.Icons.Default.Refresh, null, Modifier.size(16.dp), vyomTextSecondary
        )
        Spacer(Modifier.width(4.dp))
        Text("Reset", color = vyomTextSecondary, fontSize = 13.sp)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
      } else {
          composer.skipToGroupEnd()
      }
    },         
  ) as Function3<RowScope, Composer, Int, Unit>
}
