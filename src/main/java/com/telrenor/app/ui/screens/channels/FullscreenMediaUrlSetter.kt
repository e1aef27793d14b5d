/*
 * As a (String) -> Unit, it writes each URL it receives into the shared nullable state.
 */
package com.telrenor.app.ui.screens.channels

import androidx.compose.runtime.MutableState

internal class FullscreenMediaUrlSetter(
    private val fullscreenMediaUrlState: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(url: String) {
        fullscreenMediaUrlState.value = url
    }
}
