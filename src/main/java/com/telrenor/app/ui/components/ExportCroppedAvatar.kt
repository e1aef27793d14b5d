/*
 * Renders a square crop of a bitmap into a 720 by 720 JPEG in the app cache and reports the
 * resulting file. cropBitmapAndSave takes plain values, wraps each in a new state holder and
 * passes them to exportCroppedAvatar, so the export works on its own copies that later dialog
 * edits cannot change. exportCroppedAvatar rebuilds the on-screen framing (circle size, fit scale,
 * zoom, rotation, pan) as one Matrix in output pixels and draws through it. It then writes the
 * file and switches to the main dispatcher to report either success or failure.
 */
package com.telrenor.app.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Paint
import android.util.Log
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun exportCroppedAvatar(
    density: Density,
    bmp: Bitmap,
    context: Context,
    containerSize: androidx.compose.runtime.MutableState<androidx.compose.ui.unit.IntSize>,
    rotationDegrees: androidx.compose.runtime.MutableIntState,
    userZoom: androidx.compose.runtime.MutableFloatState,
    panX: androidx.compose.runtime.MutableFloatState,
    panY: androidx.compose.runtime.MutableFloatState,
    onCropSuccess: (File) -> Unit,
    isProcessingCrop: androidx.compose.runtime.MutableState<Boolean>,
    onDismiss: () -> Unit
) {
    try {
        val size = containerSize.value
        val screenW = size.width.toFloat()
        val screenH = size.height.toFloat()
        
        // The circle is the container's shorter side minus 48dp, never below 100px; a 1080x1920
        // container at density 2.625 loses 126px, giving 954.
        val circleSize = (Math.min(screenW, screenH) - with(density) { 48.dp.toPx() }).coerceAtLeast(100f)
        
        val imgW = bmp.width.toFloat()
        val imgH = bmp.height.toFloat()
        
        // A 90 or 270 degree turn swaps which bitmap side lies horizontally, so the fit below uses
        // the rotated width and height.
        val isSwapped = rotationDegrees.intValue % 180 != 0
        val effW = if (isSwapped) imgH else imgW
        val effH = if (isSwapped) imgW else imgH
        
        // max picks the larger ratio so the shorter rotated side just fills the circle: 4000x3000
        // at 90 degrees gives max(954/3000, 954/4000) ≈ 0.318.
        val scaleToScreenCircle = max(circleSize / effW, circleSize / effH)
        val totalScreenScale = scaleToScreenCircle * userZoom.floatValue
        
        val outSize = 720f
        // With a 954px circle this is about 0.755, so at zoom 1 the total scale is 720/3000 =
        // 0.24.
        val outScale = outSize / circleSize
        
        val outBmp = Bitmap.createBitmap(outSize.toInt(), outSize.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(outBmp)
        
        // Steps are post-applied in order: centre on the origin, rotate, scale, then move to the
        // output centre; another order would rotate or scale about the corner.
        val m = Matrix()
        m.postTranslate(-imgW / 2f, -imgH / 2f)
        m.postRotate(rotationDegrees.intValue.toFloat())
        m.postScale(totalScreenScale * outScale, totalScreenScale * outScale)
        
        val outCenterX = outSize / 2f
        val outCenterY = outSize / 2f
        // Pan is in the same screen pixels as the circle, so it is scaled by outScale.
        val translateX = outCenterX + (panX.floatValue * outScale)
        val translateY = outCenterY + (panY.floatValue * outScale)
        
        m.postTranslate(translateX, translateY)
        
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        canvas.drawBitmap(bmp, m, paint)
        
        val outFile = File(context.cacheDir, "cropped_avatar_${System.currentTimeMillis()}.jpg")
        FileOutputStream(outFile).use { out ->
            outBmp.compress(Bitmap.CompressFormat.JPEG, 95, out)
        }
        // Only the output bitmap is recycled, after compress has written it.
        outBmp.recycle()
        
        withContext(Dispatchers.Main) { notifyCropSuccess(isProcessingCrop, onCropSuccess, outFile) }
    } catch (e: Exception) {
        // Failures from drawing, file creation or compression are logged, then
        // resetProcessingAndDismiss runs instead of the success path.
        Log.e("ImageCropDialog", "Crop export error: ${e.message}", e)
        withContext(Dispatchers.Main) { resetProcessingAndDismiss(isProcessingCrop, onDismiss) }
    }
}

/**
 * The crop export for values read at click time: the dialog's current container size, rotation,
 * zoom and pan.
 */
internal suspend fun cropBitmapAndSave(
    density: Density,
    bitmap: Bitmap,
    context: Context,
    containerSize: androidx.compose.ui.unit.IntSize,
    rotationDegrees: Int,
    userZoom: Float,
    panX: Float,
    panY: Float,
    isProcessingCrop: androidx.compose.runtime.MutableState<Boolean>,
    onCropSuccess: (File) -> Unit,
    onDismiss: () -> Unit
) = exportCroppedAvatar(
    density, bitmap, context, androidx.compose.runtime.mutableStateOf(containerSize),
    androidx.compose.runtime.mutableIntStateOf(rotationDegrees), androidx.compose.runtime.mutableFloatStateOf(userZoom),
    androidx.compose.runtime.mutableFloatStateOf(panX), androidx.compose.runtime.mutableFloatStateOf(panY),
    onCropSuccess, isProcessingCrop, onDismiss
)
