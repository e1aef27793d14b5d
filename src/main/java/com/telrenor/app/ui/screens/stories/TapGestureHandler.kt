/*
 * Turns taps on the story view into zoom toggles and story navigation, writing the zoom scale,
 * offset and index state it shares with other handlers. A double tap toggles zoom, a press holds
 * through HoldPressHandler, and a single tap resets zoom or moves the index, closing after the
 * last story.
 */
package com.telrenor.app.ui.screens.stories

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

import com.telrenor.app.data.models.StoryItem

class TapGestureHandler(
    private val zoomScale: MutableFloatState,
    private val zoomOffset: MutableState<Offset>,
    private val isHoldingDown: MutableState<Boolean>,
    private val stories: List<StoryItem>,
    private val onClose: () -> Unit,
    private val currentIndex: MutableIntState
) {
    suspend operator fun invoke(pointerScope: PointerInputScope) {
        pointerScope.detectTapGestures(
            onDoubleTap = {
                if (zoomScale.floatValue > 1.2f) {
                    zoomScale.floatValue = 1f
                    zoomOffset.value = Offset.Zero
                } else {
                    zoomScale.floatValue = 2.5f
                    zoomOffset.value = Offset.Zero
                }
            },
            onPress = { pressOffset ->
                HoldPressHandler(isHoldingDown).invoke(this, pressOffset)
            },
            onTap = { tapOffset ->
                if (zoomScale.floatValue > 1.05f) {
                    zoomScale.floatValue = 1f
                    zoomOffset.value = Offset.Zero
                } else {
                    // Left 30% of the width goes back, the rest goes forward
                    if (tapOffset.x < pointerScope.size.width * 0.30f) {
                        if (currentIndex.intValue > 0) {
                            currentIndex.intValue = currentIndex.intValue - 1
                        }
                    } else {
                        // On a 1080px width the back zone ends at 324px; tapping right at the last
                        // index calls onClose instead of advancing, and so does an empty list,
                        // where size − 1 is −1.
                        if (currentIndex.intValue < stories.size - 1) {
                            currentIndex.intValue = currentIndex.intValue + 1
                        } else {
                            onClose()
                        }
                    }
                }
            }
        )
    }
}
