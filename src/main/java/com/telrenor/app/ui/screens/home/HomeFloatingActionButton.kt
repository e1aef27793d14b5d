package com.telrenor.app.ui.screens.home

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

import com.telrenor.app.core.theme.vyomCosmicCanvas
import com.telrenor.app.core.theme.vyomElectricCyan

/**
 * Floating action button for the home screen; which button appears depends on the selected tab and
 * the overlay flag.
 */
internal class HomeFloatingActionButton(
    private val immersiveOverlayActive: MutableState<Boolean>,
    private val selectedTab: MutableState<HomeTab>,
    private val showFabSheet: MutableState<Boolean>,
    private val showContactsDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // The chat button needs the overlay to be inactive. If the overlay is active on the chats
        // tab, the calls branch is also false, so no button is shown. Other tabs get none.
        if (!immersiveOverlayActive.value && selectedTab.value == HomeTab.CHATS) {
            FloatingActionButton(
                onClick = { showFabSheet.value = true },
                shape = RoundedCornerShape(16.dp),
                containerColor = vyomElectricCyan,
                contentColor = vyomCosmicCanvas,
                elevation = FloatingActionButtonDefaults.elevation(defaultElevation = 6.dp)
            ) {
                Icon(Icons.Default.Chat, contentDescription = "New Chat")
            }
        } else if (selectedTab.value == HomeTab.CALLS) {
            // This branch checks only the tab, not the overlay.
            FloatingActionButton(
                onClick = { showContactsDialog.value = true },
                shape = RoundedCornerShape(16.dp),
                containerColor = vyomElectricCyan,
                contentColor = vyomCosmicCanvas
            ) {
                Icon(Icons.Default.Call, contentDescription = "Call")
            }
        }
    }
}
