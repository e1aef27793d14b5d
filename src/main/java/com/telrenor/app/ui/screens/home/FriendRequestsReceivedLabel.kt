/*
 * Draws the Received tab label with the number of received requests, in bold while selectedSubTab
 * holds 0; it reads both shared states during composition, so a change to either redraws it.
 */
package com.telrenor.app.ui.screens.home

internal class FriendRequestsReceivedLabel(
    private val receivedList: androidx.compose.runtime.MutableState<List<com.telrenor.app.data.models.FriendRequestItem>>,
    private val selectedSubTab: androidx.compose.runtime.MutableState<Int>
) {
    @androidx.compose.runtime.Composable
    fun Content() {
        // Example: a list of three items with tab 1 selected shows Received (3) in normal weight.
        androidx.compose.material3.Text(text = "Received (${receivedList.value.size})", fontWeight = if (selectedSubTab.value == 0) androidx.compose.ui.text.font.FontWeight.Bold else androidx.compose.ui.text.font.FontWeight.Normal)
    }
}
