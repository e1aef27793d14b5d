/*
 * Publishes a decoded bitmap to the Compose state, then clears the loading flag.
 */
package com.telrenor.app.ui.components

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

internal suspend fun applyLoadedBitmap(loaded: Bitmap, sourceBitmap: MutableState<Bitmap?>, isLoadingBitmap: MutableState<Boolean>) {
    sourceBitmap.value = loaded
    isLoadingBitmap.value = false
}
