/*
 * Opens the fullscreen preview for whichever message it is called with, by setting the shared
 * preview state.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.runtime.MutableState
import com.telrenor.app.data.models.Message

internal class OpenFullscreenPreviewAction(
    private val fullscreenPreviewMessage: MutableState<Message?>,
) : (Message) -> Unit {
    override fun invoke(it: Message) {
        fullscreenPreviewMessage.value = it
    }
}
