/*
 * Turns pinch and drag gestures into shared zoom and pan state for a square crop frame, and
 * ignores them while a crop is processing.
 */
package com.telrenor.app.ui.components

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.max
import kotlin.ranges.coerceIn

internal suspend fun PointerInputScope.detectCropGestures(
    fitScale: Float, effectiveW: Float, effectiveH: Float, cropFrameSize: Float,
    isProcessingCrop: MutableState<Boolean>,
    userZoom: MutableFloatState,
    panX: MutableFloatState,
    panY: MutableFloatState
) {
    detectTransformGestures { _, pan, zoom, _ ->
        if (!isProcessingCrop.value) {
            // Zoom builds up by multiplying and stays between 1x and 5x of the fit scale.
            userZoom.floatValue = (userZoom.floatValue * zoom).coerceIn(1f, 5f)
            val displayScale = fitScale * userZoom.floatValue
            // Keep the scaled image covering the crop frame on each axis
            val maxPanX = max(0f, (effectiveW * displayScale - cropFrameSize) / 2f)
            val maxPanY = max(0f, (effectiveH * displayScale - cropFrameSize) / 2f)
            panX.floatValue = (panX.floatValue + pan.x).coerceIn(-maxPanX, maxPanX)
            panY.floatValue = (panY.floatValue + pan.y).coerceIn(-maxPanY, maxPanY)
        }
    }
}
