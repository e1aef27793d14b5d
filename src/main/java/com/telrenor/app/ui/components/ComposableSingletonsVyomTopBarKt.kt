package com.telrenor.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.telrenor.app.core.theme.vyomTextPrimary

/**
 * Shared single instances, so the top bar receives the same lambda objects on every recomposition.
 */
public object `ComposableSingletons$VyomTopBarKt` {
  // Empty row content
  internal val lambda_1: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    -1324946356, 
    false, 
    { scope: RowScope, composer: Composer, changed: Int ->
      // Recompose unless the inputs are unchanged and skipping is allowed
      if (changed and 0b10001 != 0b10000 || !composer.skipping) {
        // Nothing is emitted, so when this runs the body only opens and closes a trace section.
        if (isTraceInProgress()) {
            traceEventStart(
              -1324946356, 
              changed, 
              -1, 
              "com.telrenor.app.ui.components.ComposableSingletons\$VyomTopBarKt.lambda-1.<anonymous> (VyomTopBar.kt:22)"
            ) 
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
      } else {
          composer.skipToGroupEnd()
      }
    },              
  ) as Function3<RowScope, Composer, Int, Unit>
  /**
   * A Function2 has no scope bit. With changed = 2 and a skipping composer the body is skipped;
   * with changed = 3 it always runs.
   */
  internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(
    -1295721739, 
    false, 
    { composer: Composer, changed: Int ->
      if (changed and 0b0011 != 0b0010 || !composer.skipping) {  
        if (isTraceInProgress()) {
            traceEventStart(
              -1295721739, 
              changed, 
              -1, 
              "com.telrenor.app.ui.components.ComposableSingletons\$VyomTopBarKt.lambda-2.<anonymous> (VyomTopBar.kt:45)"
            ) 
        }
        // "Back" is the spoken label for the navigation icon, which the AutoMirrored set flips in
        // right-to-left layouts.
        androidx.compose.material3.Icon(
            Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = vyomTextPrimary
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
      } else {
          composer.skipToGroupEnd()
      }
    },             
  ) as Function2<Composer, Int, Unit>
}
