/*
 * Renders the section title that sits above the discovered users in a lazy list. The wording
 * depends on whether the contact list is empty, and the title always shows how many discover users
 * there are.
 */
package com.telrenor.app.ui.screens.contacts

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.vyomElectricCyan
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.User

class DiscoverHeaderItem(
    private val distinctContacts: List<Contact>,
    private val distinctDiscoverUsers: List<User>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Only the emptiness of distinctContacts is checked. For example, no contacts and 5
        // discover users gives "Discover People on Chitter (5)", while any contacts with the same
        // users gives "Discover More People (5)".
        Text(
            text = if (distinctContacts.isEmpty()) "Discover People on Chitter (${distinctDiscoverUsers.size})"
            else "Discover More People (${distinctDiscoverUsers.size})",
            fontSize = 13.sp,
            color = vyomElectricCyan,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 8.dp)
        )
    }
}
