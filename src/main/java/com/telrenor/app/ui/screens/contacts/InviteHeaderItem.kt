/*
 * Draws a bold, secondary-coloured section heading in a lazy list that shows how many unregistered
 * phone contacts the shared state holds. The list is read through MutableState.value during
 * composition, so replacing that list redraws the heading with the new count.
 */
package com.telrenor.app.ui.screens.contacts

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrenor.app.core.theme.vyomTextSecondary
import com.telrenor.app.data.models.UnregisteredPhoneContact

/**
 * Header above the list of phone contacts that are not on Chitter yet.
 */
internal class InviteHeaderItem(
    private val unregisteredPhoneContacts: MutableState<List<UnregisteredPhoneContact>>
) {
    /**
     * As a member extension on LazyItemScope, callers need both this instance and an item scope in
     * reach, for example with(headerItem) inside an item block.
     */
    @Composable
    fun LazyItemScope.InviteHeader() {
        // An empty list still shows the heading, with the count as zero.
        Text(
            "Invite to Chitter (${unregisteredPhoneContacts.value.size})",
            modifier = Modifier.padding(start = 16.dp, end = 0.dp, top = 20.dp, bottom = 8.dp),
            color = vyomTextSecondary,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
