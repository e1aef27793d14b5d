/*
 * Renders the home list's contacts entry as a ToolNavigationCard, passing taps to onContactsClick.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Contacts
import androidx.compose.runtime.Composable

import com.telrenor.app.core.theme.vyomElectricCyan

@Composable
fun LazyItemScope.ContactsItem(
    contactsCount: Int,
    onContactsClick: () -> Unit
) {
    // No badge is set, so the count shows only inside the description; for example, 12 gives "12
    // Mutual friends in your network".
    ToolNavigationCard(
        title = "Contacts & Discover",
        description = "$contactsCount Mutual friends in your network",
        icon = Icons.Default.Contacts,
        color = vyomElectricCyan,
        onClick = onContactsClick
    )
}
