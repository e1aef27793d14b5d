/*
 * Renders the friends tab caption with a live count, bold only while the friends tab (index 2) is
 * selected.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import com.telrenor.app.data.models.Contact

class FriendsTabLabel(private val friendsList: MutableState<List<Contact>>,
                        private val selectedSubTab: MutableState<Int>) {

    @Composable
    operator fun invoke() {
        // Reading both states here makes the label recompose when either one changes; three
        // contacts show as Friends (3).
        Text(
                            "Friends (${friendsList.value.size})",
                            fontWeight = if (selectedSubTab.value == 2) FontWeight.Bold else FontWeight.Normal
                        )
    }
}
