/*
 * Puts the channel screen's top app bar behind a callable class that holds the info-dialog flag,
 * the channel state, the back callback and a Context. Calling the instance from a composable draws
 * the bar and passes these values to the title, navigation icon and action slots. All three slots
 * get the same MutableState objects, so state one slot changes is what the others read.
 */
package com.telrenor.app.ui.screens.channels

import android.content.Context
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.data.models.Channel

internal class ChannelTopBarContent(
    private val showInfoDialog: MutableState<Boolean>,
    private val channel: MutableState<Channel>,
    private val onBackClick: () -> Unit,
    private val context: Context
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        TopAppBar(
            title = { ChannelTitle(showInfoDialog, channel) },
            navigationIcon = { ChannelNavigationIcon(onBackClick) },
            actions = { ChannelActions(context, channel, showInfoDialog) },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = VyomCosmicCanvas)
        )
    }
}
