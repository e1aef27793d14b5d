/*
 * Clears the crop-processing flag, then calls the dismiss callback.
 */
package com.telrenor.app.ui.components

import androidx.compose.runtime.MutableState

internal suspend fun resetProcessingAndDismiss(isProcessingCrop: MutableState<Boolean>, onDismiss: () -> Unit) {
    isProcessingCrop.value = false
    onDismiss()
}
