/*
 * Draws a close icon button that, when clicked, writes false into the caller's showContactsDialog
 * state, which is how the dialog's visibility flag gets cleared.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class ContactsDialogCloseButton(
    private val showContactsDialog: androidx.compose.runtime.MutableState<kotlin.Boolean>
) {
    @Composable
    operator fun invoke() {
        // Closes the contacts dialog
        val closeDialog = remember {
            {
                showContactsDialog.value = false
            }
        }
        IconButton(onClick = closeDialog, content = {
            Icon(Icons.Default.Close, contentDescription = "Close")
        })
    }
}
