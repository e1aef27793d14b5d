/*
 * Shows the bottom sheet opened by the Chats floating button, offering New chat and New group.
 * Each entry first clears showFabSheet so the sheet goes away. New chat then raises the
 * contacts-dialog flag, and New group calls the create-group callback. Dismissing the sheet by
 * swipe or outside tap only clears the flag.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.foundation.clickable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomSurface
import com.telrenor.app.core.theme.VyomTextPrimary

// Sheet of the Chats floating button: start a chat with a contact, or create a group.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun HomeFabSheet(
    showFabSheet: MutableState<Boolean>,
    showContactsDialog: MutableState<Boolean>,
    onCreateGroupClick: () -> Unit
) {
    // The caller composes the sheet while its flag is true. onDismissRequest sets the flag false,
    // so the caller stops composing it.
    ModalBottomSheet(onDismissRequest = { showFabSheet.value = false }, containerColor = VyomSurface) {
        ListItem(
            headlineContent = { Text("New chat", color = VyomTextPrimary) },
            leadingContent = { Icon(Icons.Default.PersonAdd, contentDescription = null, tint = VyomElectricCyan) },
            colors = ListItemDefaults.colors(containerColor = Color.Transparent),
            modifier = Modifier.clickable {
                // Both flags change in the same click, so the next recomposition drops the sheet
                // and shows the contacts dialog.
                showFabSheet.value = false
                showContactsDialog.value = true
            }
        )
        // The bottom padding comes after clickable in the modifier chain, so the 24 dp gap under
        // New group is inside its tap area.
        ListItem(
            headlineContent = { Text("New group", color = VyomTextPrimary) },
            leadingContent = { Icon(Icons.Default.Group, contentDescription = null, tint = VyomElectricCyan) },
            colors = ListItemDefaults.colors(containerColor = Color.Transparent),
            modifier = Modifier.clickable {
                showFabSheet.value = false
                onCreateGroupClick()
            }.padding(bottom = 24.dp)
        )
    }
}
