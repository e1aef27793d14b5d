/*
 * Holds the composable content for an image crop dialog's three buttons: a cancel icon, a rotate
 * icon, and a reset label that pairs a small icon with text. Each is stored as a lambda value, so
 * callers can pass it straight into a slot parameter, and every color comes from shared theme
 * values. The reset content is a RowScope extension, so it must go in a row-based slot such as a
 * material3 Button's content.
 */
package com.telrenor.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.RotateRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.vyomElectricCyan
import com.telrenor.app.core.theme.vyomTextPrimary
import com.telrenor.app.core.theme.vyomTextSecondary

/**
 * As an object, its lambdas are built once and the same instances are reused everywhere. The reset
 * icon's null description leaves the "Reset" text as the only label.
 */
public object ImageCropDialogSlots {
  /** Content of the dialog's cancel button. */
  internal val cancelIcon: @Composable () -> Unit = {
        androidx.compose.material3.Icon(
            Icons.Default.Close, "Cancel", tint = vyomTextPrimary
        )
  }
  /** Content of the rotate button. */
  internal val rotateIcon: @Composable () -> Unit = {
        androidx.compose.material3.Icon(
            Icons.AutoMirrored.Filled.RotateRight, "Rotate 90°", tint = vyomElectricCyan
        )
  }
  /** Content of the reset button. */
  internal val resetButtonContent: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Icon(
            androidx.compose.material.icons.Icons.Default.Refresh, null, Modifier.size(16.dp), vyomTextSecondary
        )
        Spacer(Modifier.width(4.dp))
        Text("Reset", color = vyomTextSecondary, fontSize = 13.sp)
  }
}
