/*
 * Records which post the quick reaction picker is for by writing it into the shared nullable
 * state; nothing here clears it.
 */
package com.telrenor.app.ui.screens.channels

import androidx.compose.runtime.MutableState
import com.telrenor.app.data.models.ChannelPost

internal class ShowReactionPickerAction(
    private val post: ChannelPost,
    private val showQuickReactionPickerForPostState: MutableState<ChannelPost?>
) : () -> Unit {
    override fun invoke() {
        showQuickReactionPickerForPostState.value = post
    }
}
