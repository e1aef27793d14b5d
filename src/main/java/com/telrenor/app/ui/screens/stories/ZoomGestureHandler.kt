/*
 * Applies pinch and pan gestures to the shared zoom scale and offset, the same state the tap
 * handler resets. Each event scales by the pinch factor, clamps to 1–4.5x, then keeps the pan
 * within bounds set by that scale.
 */
package com.telrenor.app.ui.screens.stories

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

class ZoomGestureHandler(
    private val zoomScale: MutableFloatState,
    private val zoomOffset: MutableState<Offset>
) {
    suspend operator fun invoke(pointerScope: PointerInputScope) {
        pointerScope.detectTransformGestures { centroid, pan, zoom, rotation ->
            zoomScale.floatValue = (zoomScale.floatValue * zoom).coerceIn(1f, 4.5f)
            if (zoomScale.floatValue > 1.05f) {
                // Allowed pan range grows with the zoom level
                val maxX = 600f * (zoomScale.floatValue - 1f)
                // At 2x the offset is limited to ±600 on x and ±900 on y.
                val maxY = 900f * (zoomScale.floatValue - 1f)
                zoomOffset.value = Offset(
                    x = (zoomOffset.value.x + pan.x).coerceIn(-maxX, maxX),
                    y = (zoomOffset.value.y + pan.y).coerceIn(-maxY, maxY)
                )
            } else {
                // At 1.05x or below the view counts as unzoomed, so any leftover pan is cleared.
                zoomOffset.value = Offset.Zero
            }
        }
    }
}
