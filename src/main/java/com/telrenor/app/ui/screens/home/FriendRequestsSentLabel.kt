/*
 * Draws the Sent tab label with the size of sentList, in bold only while selectedSubTab holds 1,
 * the counterpart of the Received label that bolds on 0.
 */
package com.telrenor.app.ui.screens.home

internal class FriendRequestsSentLabel(
    private val sentList: androidx.compose.runtime.MutableState<List<com.telrenor.app.data.models.FriendRequestItem>>,
    private val selectedSubTab: androidx.compose.runtime.MutableState<Int>
) {
    @androidx.compose.runtime.Composable
    fun Content() {
        // An empty list shows Sent (0); any other index than 1 keeps normal weight.
        androidx.compose.material3.Text(text = "Sent (${sentList.value.size})", fontWeight = if (selectedSubTab.value == 1) androidx.compose.ui.text.font.FontWeight.Bold else androidx.compose.ui.text.font.FontWeight.Normal)
    }
}
