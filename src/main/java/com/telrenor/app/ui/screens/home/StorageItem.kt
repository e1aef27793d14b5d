/*
 * Renders the storage entry of the home list as a ToolNavigationCard, forwarding taps to
 * onStorageClick.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Storage
import androidx.compose.runtime.Composable

import com.telrenor.app.core.theme.vyomSolarCoral

@Composable
fun LazyItemScope.StorageItem(
    onStorageClick: () -> Unit
) {
    // Unlike the contacts and friend-requests cards, nothing here depends on data: the title,
    // description, icon and color are fixed, and no badge is passed.
    ToolNavigationCard(
        title = "Storage & Media Cache",
        description = "Video status cache, audio notes & cleanup",
        icon = Icons.Default.Storage,
        color = vyomSolarCoral,
        onClick = onStorageClick
    )
}
