/*
 * Shows a two-button AlertDialog with no title or body text. "Allow Permissions" calls onAllow,
 * and "Later" or dismissing from outside calls onDismiss. The dialog requests nothing and never
 * hides itself, so the caller's callbacks must do both.
 */
package com.telrenor.app.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.telrenor.app.core.theme.vyomTextSecondary

/** Asks the user to grant permissions now ("Allow Permissions") or "Later". */
@Composable
fun PermissionRequestDialog(onDismiss: () -> Unit, onAllow: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = onAllow) {
                Text("Allow Permissions", fontWeight = FontWeight.Bold)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Later", color = vyomTextSecondary)
            }
        }
    )
}
