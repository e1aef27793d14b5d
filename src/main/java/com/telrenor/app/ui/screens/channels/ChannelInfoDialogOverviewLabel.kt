/*
 * Draws the "Overview" tab label, in cyan only while activeTab holds "INFO". It reads the state
 * but never writes it, so selecting the tab is left to the caller.
 */
package com.telrenor.app.ui.screens.channels

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomTextSecondary

@Composable
internal fun ChannelInfoDialogOverviewLabel(activeTab: MutableState<String>) {
    // "INFO" must match the tab value the dialog starts with, or this label is never highlighted.
    Text(
        text = "Overview",
        modifier = Modifier.padding(vertical = 8.dp),
        color = if (activeTab.value == "INFO") VyomElectricCyan else VyomTextSecondary,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
    )
}
