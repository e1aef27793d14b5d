/*
 * Sets the shared holding flag for the length of one press, and the finally block clears it
 * whether the press is released or cancelled.
 */
package com.telrenor.app.ui.screens.stories

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

class HoldPressHandler(private val isHoldingDown: MutableState<Boolean>) {
    suspend operator fun invoke(pressScope: PressGestureScope, pressOffset: Offset) {
        isHoldingDown.value = true
        try {
            pressScope.tryAwaitRelease()
        } finally {
            isHoldingDown.value = false
        }
    }
}
