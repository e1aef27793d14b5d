/*
 * Hosts the crop dialog. It owns every piece of crop state as remembered holders, starts the image
 * load when the URI changes and renders ImageCropDialogContent, which reads and writes those same
 * holders. Saving and dismissal reach the caller only through onCropSuccess and onDismiss.
 */
package com.telrenor.app.ui.components

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.telrenor.app.core.theme.VyomCosmicCanvas
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Full-screen dialog to crop a picked image into a 720x720 avatar. It loads imageUri, lets the
 * user zoom, pan and rotate it, and hands the cropped JPEG to onCropSuccess.
 */
@Composable
fun ImageCropDialog(imageUri: Uri, onDismiss: () -> Unit, onCropSuccess: (File) -> Unit) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    // These holders live here so that zoom, pan, rotation and shape survive recomposition. A new
    // dialog starts at zoom 1 with no pan or rotation, the circle shape and the loading spinner.
    val isProcessingCrop = remember { mutableStateOf(false) }
    val rotationDegrees = remember { mutableIntStateOf(0) }
    val userZoom = remember { mutableFloatStateOf(1f) }
    val panX = remember { mutableFloatStateOf(0f) }
    val panY = remember { mutableFloatStateOf(0f) }
    val sourceBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val containerSize = remember { mutableStateOf(IntSize.Zero) }
    val isLoadingBitmap = remember { mutableStateOf(true) }
    val isCircleShape = remember { mutableStateOf(true) }

    // loadCropBitmap runs on the caller's dispatcher, so decoding is moved off the main thread here.
    LaunchedEffect(imageUri) {
        withContext(Dispatchers.IO) { loadCropBitmap(context, imageUri, sourceBitmap, isLoadingBitmap, onDismiss) }
    }

    // Back or outside presses are ignored while a crop is being saved. Turning off the platform
    // width lets the Surface fill the whole screen.
    Dialog(
        onDismissRequest = { if (!isProcessingCrop.value) onDismiss() },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Surface(modifier = Modifier.fillMaxSize(), color = VyomCosmicCanvas) {
            // A new content object is built on each recomposition and invoked at once with ().
            // This is cheap because all its state sits in the holders passed in.
            ImageCropDialogContent(
                onDismiss, isProcessingCrop, rotationDegrees, userZoom, panX, panY, sourceBitmap,
                containerSize, density, isLoadingBitmap, isCircleShape, scope, context, onCropSuccess
            )()
        }
    }
}
