/*
 * Clears the processing flag, then hands the cropped file to the success callback.
 */
package com.telrenor.app.ui.components

import androidx.compose.runtime.MutableState
import java.io.File

internal suspend fun notifyCropSuccess(isProcessingCrop: MutableState<Boolean>, onCropSuccess: (File) -> Unit, croppedFile: File) {
    isProcessingCrop.value = false
    onCropSuccess(croppedFile)
}
