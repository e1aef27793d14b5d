/*
 * Renders a full-screen photo crop editor in Compose. It has a top bar with cancel and a 90-degree
 * rotate, a viewport that draws the bitmap under a dimming mask with a square or round hole, and a
 * panel with a shape switch, reset and save. All editing state lives in MutableState holders
 * supplied by the caller. The gesture handler and the buttons write zoom, pan and rotation there,
 * and recomposition redraws the viewport from the new values. The viewport stores its measured
 * size in containerSize, which both the drawing math and the save step read. Save raises
 * isProcessingCrop and runs cropBitmapAndSave on Dispatchers.IO, and while that flag is up the
 * cancel, rotate, reset and save controls are disabled.
 */
package com.telrenor.app.ui.components

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomSurfaceElevated
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import kotlin.math.min

/**
 * Content of the image crop dialog: toolbar, crop viewport and controls.
 */
class ImageCropDialogContent(
    private val onDismiss: () -> Unit,
    private val isProcessingCrop: MutableState<Boolean>,
    private val rotationDegrees: MutableIntState,
    private val userZoom: MutableFloatState,
    private val panX: MutableFloatState,
    private val panY: MutableFloatState,
    private val sourceBitmap: MutableState<Bitmap?>,
    private val containerSize: MutableState<IntSize>,
    private val density: Density,
    private val isLoadingBitmap: MutableState<Boolean>,
    private val isCircleShape: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val onCropSuccess: (File) -> Unit
) {
    /**
     * Calling an instance like a function emits the whole dialog body. Because it reads the state
     * holders directly, any write to them recomposes the parts that depend on them.
     */
    @Composable
    operator fun invoke() {
        // The viewport below takes weight(1f), so the toolbar and the control panel keep their
        // natural heights and the crop area gets whatever height is left inside the system bar
        // insets.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding()
        ) {
            // TOP APP BAR CAPTION
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Cancel is disabled and also checked again inside onClick while a crop is
                // running, so the dialog cannot be dismissed partway through a save.
                IconButton(
                    onClick = { if (!isProcessingCrop.value) onDismiss() },
                    enabled = !isProcessingCrop.value
                ) {
                    ImageCropDialogSlots.cancelIcon()
                }

                Text(
                    text = "Crop Photo",
                    color = VyomTextPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )

                // Rotate Button (90 Deg Step)
                IconButton(
                    onClick = {
                        rotationDegrees.intValue = (rotationDegrees.intValue + 90) % 360
                        // Reset zoom and pan after rotating
                        userZoom.floatValue = 1f
                        panX.floatValue = 0f
                        panY.floatValue = 0f
                    },
                    enabled = !isProcessingCrop.value && sourceBitmap.value != null
                ) {
                    // Each tap on this button adds 90 modulo 360, so 270 wraps back to 0. Zoom and
                    // pan go back to defaults because a quarter turn swaps the effective width and
                    // height, which changes the base scale and how far the image overhangs on each
                    // axis.
                    ImageCropDialogSlots.rotateIcon()
                }
            }

            // CROP VIEWPORT
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .onGloballyPositioned { coordinates ->
                        containerSize.value = coordinates.size
                    },
                contentAlignment = Alignment.Center
            ) {
                // A spinner replaces the viewport while the bitmap loads. The drawing branch also
                // waits for a non-zero container size, which only exists after the first layout
                // pass through onGloballyPositioned, so the first frame draws nothing.
                if (isLoadingBitmap.value) {
                    CircularProgressIndicator(
                        color = VyomElectricCyan,
                        modifier = Modifier.size(40.dp),
                        strokeWidth = 3.dp
                    )
                } else if (sourceBitmap.value != null && containerSize.value.width > 0 && containerSize.value.height > 0) {
                    // This dereference depends on the non-null check in the condition just above.
                    val bitmap = sourceBitmap.value!!
                    // The crop side is the smaller container side minus 48dp, with a floor of
                    // 100px. For example, a 1080x1600 container at density 2.75 gives max(1080 -
                    // 132, 100) = 948px.
                    val cw = containerSize.value.width.toFloat()
                    val ch = containerSize.value.height.toFloat()

                    // Square crop side: smaller container side minus 48dp, at least 100px
                    val cropSizePx = java.lang.Math.max(min(cw, ch) - with(density) { 48.dp.toPx() }, 100f)

                    // Base scale so the image always covers the crop area
                    val bmpWidthPx = bitmap.width.toFloat()
                    val bmpHeightPx = bitmap.height.toFloat()

                    // At 90 or 270 degrees the on-screen footprint of the bitmap is turned
                    // sideways. effectiveW and effectiveH therefore hold the rotated dimensions,
                    // and all scale and overhang math uses them.
                    val isRotated = rotationDegrees.intValue % 180 != 0
                    val effectiveW = if (isRotated) bmpHeightPx else bmpWidthPx
                    val effectiveH = if (isRotated) bmpWidthPx else bmpHeightPx

                    // Dividing the crop side by each effective dimension gives the scale at which
                    // that side would exactly fill the frame.
                    val baseScaleW = cropSizePx / effectiveW
                    val baseScaleH = cropSizePx / effectiveH
                    // Taking the larger ratio lets the shorter side fill the frame and the longer
                    // side overhang. For a 4000x3000 bitmap and a 948px crop, the ratios are 0.237
                    // and 0.316, so the base is 0.316, the height becomes 948px and the width
                    // becomes 1264px.
                    val baseScale = java.lang.Math.max(baseScaleW, baseScaleH)

                    // At a user zoom of 1 the image exactly covers the frame along one axis;
                    // larger zoom values enlarge it past the frame on both axes.
                    val totalScale = baseScale * userZoom.floatValue

                    // This is half of the scaled image's overhang past the crop side, clamped at
                    // zero. In the example above, maxPanX = (1264 - 948) / 2 = 158px and maxPanY =
                    // 0.
                    val maxPanX = java.lang.Math.max(0f, (effectiveW * totalScale - cropSizePx) / 2f)
                    val maxPanY = java.lang.Math.max(0f, (effectiveH * totalScale - cropSizePx) / 2f)

                    // Viewport handling the crop gestures
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .pointerInput(bitmap, rotationDegrees.intValue, cropSizePx) {
                                // baseScale, the effective size and cropSizePx are captured when
                                // this block starts. They depend only on the bitmap, the rotation
                                // and the crop size, which are the pointerInput keys, so a change
                                // to any of them restarts the handler with fresh values. Zoom and
                                // pan are passed as live state holders.
                                detectCropGestures(
                                    baseScale, 
                                    effectiveW, 
                                    effectiveH, 
                                    cropSizePx,
                                    isProcessingCrop,
                                    userZoom,
                                    panX,
                                    panY
                                )
                            }
                    ) {
                        // 1. Draw Image background rendering with user zoom and rotation
                        val cropCx = cw / 2f
                        // Both canvases use the container centre, so the image transform and the
                        // mask hole line up.
                        val cropCy = ch / 2f

                        // The transforms act on the bitmap in reverse order. First the bitmap's
                        // centre is moved to the origin, then it is scaled, then rotated about
                        // that centre, and finally moved to the crop centre plus the pan. Pan is
                        // therefore in screen pixels, not bitmap pixels.
                        Canvas(modifier = Modifier.fillMaxSize()) {
                            // save and restore keep this transform from affecting anything drawn
                            // later on the same canvas.
                            drawContext.canvas.save()
                            drawContext.canvas.translate(cropCx + panX.floatValue, cropCy + panY.floatValue)
                            drawContext.canvas.rotate(rotationDegrees.intValue.toFloat())
                            drawContext.canvas.scale(totalScale, totalScale)
                            // This centring uses the unrotated bitmap size, because rotation is
                            // applied after it, around the already-centred image.
                            drawContext.canvas.translate(-bmpWidthPx / 2f, -bmpHeightPx / 2f)
                            drawImage(bitmap.asImageBitmap())
                            drawContext.canvas.restore()
                        }

                        // 2. Draw the dimming mask and the crop frame outline
                        Canvas(modifier = Modifier.fillMaxSize()) {
                            // These are the crop frame bounds in container pixels, a cropSizePx
                            // square around the centre.
                            val l = cropCx - cropSizePx / 2f
                            val t = cropCy - cropSizePx / 2f
                            val r = cropCx + cropSizePx / 2f
                            val b = cropCy + cropSizePx / 2f

                            // Draw semi-transparent black surrounding mask with Even-Odd Clipping
                            val maskPath = Path().apply {
                                // With even-odd filling, the region covered by both the full
                                // rectangle and the inner shape counts twice and stays unfilled.
                                // That unfilled region is the clear hole in the mask.
                                fillType = PathFillType.EvenOdd
                                addRect(Rect(0f, 0f, cw, ch))
                                if (isCircleShape.value) {
                                    addOval(Rect(l, t, r, b))
                                } else {
                                    addRect(Rect(l, t, r, b))
                                }
                            }
                            // A 72% black fill dims everything outside the frame, while the image
                            // inside the hole stays at full brightness.
                            drawPath(maskPath, Color.Black.copy(alpha = 0.72f))

                            // Draw selected frame bounding outline
                            if (isCircleShape.value) {
                                // The outline sits on the hole's edge at half the crop side. The
                                // guide circle uses 65% of that radius, so a 948px crop gives a
                                // 474px outline and a guide of about 308px.
                                drawCircle(
                                    color = VyomElectricCyan.copy(alpha = 0.9f),
                                    radius = cropSizePx / 2f,
                                    center = Offset(cropCx, cropCy),
                                    style = Stroke(width = 2.dp.toPx())
                                )
                                // Faint inner guide circle
                                drawCircle(
                                    color = Color.White.copy(alpha = 0.15f),
                                    radius = (cropSizePx / 2f) * 0.65f,
                                    center = Offset(cropCx, cropCy),
                                    style = Stroke(width = 1.dp.toPx())
                                )
                            } else {
                                // The square outline is drawn as a stroke over the same l, t
                                // bounds as the rectangular hole.
                                drawRect(
                                    color = VyomElectricCyan.copy(alpha = 0.9f),
                                    topLeft = Offset(l, t),
                                    size = Size(cropSizePx, cropSizePx),
                                    style = Stroke(width = 2.dp.toPx())
                                )
                            }
                        }
                    }
                }
            }

            // CONTROLS HUD PANEL (SHAPE SWITCHERS AND SAVE BUTTONS)
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(androidx.compose.ui.graphics.Color(0xFF0F1420))
                    .padding(horizontal = 20.dp, vertical = 14.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // This row holds the shape switcher on the left and the reset button on the right.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Pill-style shape switcher
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(20.dp))
                            .background(VyomSurfaceElevated)
                            .padding(4.dp),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // Choosing this option sets the shape flag, which switches the mask hole
                        // and the outline drawn above between an oval and a square.
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(16.dp))
                                .background(if (isCircleShape.value) VyomElectricCyan.copy(alpha = 0.2f) else Color.Transparent)
                                .clickable { isCircleShape.value = true }
                                .padding(horizontal = 12.dp, vertical = 6.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The selected option is shown in bold cyan on a tinted pill
                            // background, and the other option in the secondary colour.
                            Text(
                                text = "Circle (Avatar)",
                                color = if (isCircleShape.value) VyomElectricCyan else VyomTextSecondary,
                                fontSize = 12.sp,
                                fontWeight = if (isCircleShape.value) FontWeight.Bold else FontWeight.Normal
                            )
                        }
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(16.dp))
                                .background(if (!isCircleShape.value) VyomElectricCyan.copy(alpha = 0.2f) else Color.Transparent)
                                .clickable { isCircleShape.value = false }
                                .padding(horizontal = 12.dp, vertical = 6.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // This label mirrors the circle option with the condition inverted, so
                            // exactly one of the two is highlighted at any time.
                            Text(
                                text = "Square",
                                color = if (!isCircleShape.value) VyomElectricCyan else VyomTextSecondary,
                                fontSize = 12.sp,
                                fontWeight = if (!isCircleShape.value) FontWeight.Bold else FontWeight.Normal
                            )
                        }
                    }

                    // Reset button
                    TextButton(
                        onClick = {
                            userZoom.floatValue = 1f
                            panX.floatValue = 0f
                            panY.floatValue = 0f
                            rotationDegrees.intValue = 0
                        },
                        enabled = !isProcessingCrop.value
                    ) {
                        // Reset also returns the rotation to 0, whereas the rotate button keeps
                        // the rotation and clears only zoom and pan.
                        ImageCropDialogSlots.resetButtonContent(this)
                    }
                }

                // Done / Cropping execution button
                Button(
                    onClick = {
                        val bitmap = sourceBitmap.value ?: return@Button
                        if (containerSize.value.width <= 0 || containerSize.value.height <= 0) return@Button

                        // Crop and save off the main thread
                        isProcessingCrop.value = true
                        scope.launch(Dispatchers.IO) {
                            // The early returns skip a missing bitmap or an unmeasured container,
                            // matching the guard on the drawing branch. The size, rotation, zoom
                            // and pan values are read once when the IO coroutine starts, and
                            // density is passed along so the same crop side can be derived from
                            // the container size.
                            cropBitmapAndSave(
                                density = density,
                                bitmap = bitmap,
                                context = context,
                                containerSize = containerSize.value,
                                rotationDegrees = rotationDegrees.intValue,
                                userZoom = userZoom.floatValue,
                                panX = panX.floatValue,
                                panY = panY.floatValue,
                                isProcessingCrop = isProcessingCrop,
                                onCropSuccess = onCropSuccess,
                                onDismiss = onDismiss
                            )
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp),
                    enabled = !isProcessingCrop.value && sourceBitmap.value != null,
                    colors = ButtonDefaults.buttonColors(containerColor = VyomElectricCyan),
                    shape = RoundedCornerShape(14.dp)
                ) {
                    // While the flag is set the button is disabled, so this spinner and text only
                    // show the user that the save is in progress.
                    if (isProcessingCrop.value) {
                        Spacer(modifier = Modifier.width(8.dp))
                        CircularProgressIndicator(
                            color = Color.White,
                            modifier = Modifier.size(18.dp),
                            strokeWidth = 2.dp
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text("Saving Crop...", color = Color.White, fontWeight = FontWeight.Bold)
                    } else {
                        // The idle label uses a check icon; its contentDescription is null because
                        // the text next to it already names the action.
                        Icon(imageVector = Icons.Default.Done, contentDescription = null, tint = Color.White, modifier = Modifier.size(18.dp))
                        Spacer(modifier = Modifier.width(6.dp))
                        Text("Save Crop Selection", color = Color.White, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
