package com.telrenor.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.text.font.FontWeight
import com.telrenor.app.core.theme.vyomTextSecondary

/**
 * Fixed "Later" and "Allow Permissions" row contents, created once and shared by every composition
 * of the dialog.
 */
public object `ComposableSingletons$PermissionRequestDialogKt` {
  internal val lambda_1: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    563077910, 
    false, 
    { scope: RowScope, 
      composer: Composer, 
      changed: Int ->
      // Recompose unless the inputs are unchanged and skipping is allowed
      if (changed and 0b10001 != 0b10000 || !composer.skipping) {  
        // The trace name carries the source file and line of this body, which profiler traces then
        // show.
        if (isTraceInProgress()) {
            traceEventStart(
              563077910, 
              changed, 
              -1, 
              "com.telrenor.app.ui.components.ComposableSingletons\$PermissionRequestDialogKt.lambda-1.<anonymous> (PermissionRequestDialog.kt:122)"
            ) 
        }
        Text("Later", color = vyomTextSecondary)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
      } else {
          composer.skipToGroupEnd()
      }
    },             
  ) as Function3<RowScope, Composer, Int, Unit>
  /**
   * Each lambda has its own key, which is also used as its trace event key.
   */
  internal val lambda_2: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    -1444871532, 
    false, 
    { scope: RowScope, 
      composer: Composer, 
      changed: Int ->
      if (changed and 0b10001 != 0b10000 || !composer.skipping) {  
        if (isTraceInProgress()) {
            traceEventStart(
              -1444871532, 
              changed, 
              -1, 
              "com.telrenor.app.ui.components.ComposableSingletons\$PermissionRequestDialogKt.lambda-2.<anonymous> (PermissionRequestDialog.kt:134)"
            ) 
        }
        Text("Allow Permissions", fontWeight = FontWeight.Bold)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
      } else {
          // Skipping leaves the previously emitted text as it is.
          composer.skipToGroupEnd()
      }
    },             
  ) as Function3<RowScope, Composer, Int, Unit>
}
