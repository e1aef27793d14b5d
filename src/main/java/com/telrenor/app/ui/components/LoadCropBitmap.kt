package com.telrenor.app.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadCropBitmap(
    context: Context,
    imageUri: Uri,
    sourceBitmap: MutableState<Bitmap?>,
    isLoadingBitmap: MutableState<Boolean>,
    onDismiss: () -> Unit
) {
    try {
        // Loading runs on the caller's dispatcher; only the state updates switch to Main.
        val loaded = loadAndOrientBitmap(context, imageUri)
        withContext(Dispatchers.Main) { applyLoadedBitmap(loaded, sourceBitmap, isLoadingBitmap) }
    } catch (e: Exception) {
        // Any loading error is logged and ends in dismissal rather than an empty crop view.
        Log.e("ImageCropDialog", "Error decoding bitmap: ${e.message}", e)
        withContext(Dispatchers.Main) { dismissAfterLoadFailure(isLoadingBitmap, onDismiss) }
    }
}
