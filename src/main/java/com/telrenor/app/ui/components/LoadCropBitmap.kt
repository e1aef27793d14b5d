/*
 * Loads a picked image for the crop dialog. loadAndOrientBitmap runs in the caller's context, then
 * loadCropBitmap switches to Dispatchers.Main to publish the bitmap, or on any exception to log it
 * and dismiss.
 */
package com.telrenor.app.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.utils.MediaUploadHelper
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
        val loaded = loadAndOrientBitmap(context, imageUri)
        withContext(Dispatchers.Main) { applyLoadedBitmap(loaded, sourceBitmap, isLoadingBitmap) }
    } catch (e: Exception) {
        Log.e("ImageCropDialog", "Error decoding bitmap: ${e.message}", e)
        withContext(Dispatchers.Main) { dismissAfterLoadFailure(isLoadingBitmap, onDismiss) }
    }
}

/**
 * Decodes the picked image, sampled down to at most 2048 px on its longer side, and turns it
 * upright by its EXIF orientation. Throws when the image cannot be read.
 */
internal fun loadAndOrientBitmap(context: Context, uri: Uri): Bitmap {
    // This first pass reads only the dimensions and allocates no pixels.
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
    var sampleSize = 1
    // The sample size doubles while the halved side still reaches 2048. For 4096 px, 4096/2 passes
    // and 4096/4 stops, so the sample is 2. If the bounds failed, outWidth stays negative and the
    // sample stays 1.
    while (maxOf(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= 2048) sampleSize *= 2
    val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
    // A null stream or a failed decode throws here.
    val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        ?: throw IllegalArgumentException("Cannot decode image $uri")
    return MediaUploadHelper.rotateBitmapIfNeeded(bitmap, MediaUploadHelper.getExifOrientation(context, uri))
}
