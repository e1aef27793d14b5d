/*
 * Builds a media chooser card for posting a status and returns it as a composable lambda that
 * holds two activity-result launchers and a shared visibility flag. The caller owns all three. The
 * launchers deliver their Uri results to whatever callback they were registered with, and the
 * caller reads the flag to decide whether to show this card. Each tile sets the flag to false and
 * then launches its picker with a MIME filter, while Cancel only sets the flag to false. Because
 * the returned lambda is the composable part, not this function, it can be handed to any
 * composable slot and invoked later.
 */
package com.telrenor.app.ui.screens.stories

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.VyomBorder
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomNebulaViolet
import com.telrenor.app.core.theme.VyomSurface
import com.telrenor.app.core.theme.VyomSurfaceElevated
import com.telrenor.app.core.theme.VyomTextSecondary

/** Media chooser card: closes the chooser and opens the photo or video picker. */
internal fun storyStudioSurfaceContent(
    photoPickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    videoPickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    showMediaChooser: MutableState<Boolean>
): @Composable () -> Unit = {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        shape = RoundedCornerShape(24.dp),
        color = VyomSurface,
        border = BorderStroke(1.dp, VyomBorder)
    ) {
        // The centered column stacks the title, subtitle, the two tiles and Cancel, with its 24dp
        // padding sitting inside the outer surface's 16dp margin.
        Column(
            modifier = Modifier.padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "Add to Status",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            // The 20dp bottom padding separates the subtitle from the tile row and matches the
            // 20dp spacer above Cancel.
            Text(
                text = "Select a photo or video to share with friends",
                color = VyomTextSecondary,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 4.dp, bottom = 20.dp)
            )

            // Both tiles take weight 1f, so after the 16dp gap they split the remaining width
            // equally. On a 328dp row, each tile gets (328 - 16) / 2 = 156dp. Top alignment keeps
            // the tops level if the tile heights differ.
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                modifier = Modifier.fillMaxWidth()
            ) {
                Surface(
                    modifier = Modifier
                        .weight(1f)
                        .clickable {
                            // The flag is cleared before the picker launches, so the card is
                            // dismissed whether the user picks an image or backs out of the
                            // picker. Nothing here sets the flag back to true.
                            showMediaChooser.value = false
                            // The launcher's input is this MIME filter, which matches any image
                            // subtype. The nullable Uri result arrives through the callback the
                            // launcher was registered with.
                            photoPickerLauncher.launch("image/*")
                        },
                    shape = RoundedCornerShape(16.dp),
                    color = VyomSurfaceElevated,
                    border = BorderStroke(1.dp, VyomElectricCyan.copy(alpha = 0.4f))
                ) {
                    Column(
                        modifier = Modifier.padding(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // A null contentDescription marks the icon as decorative for accessibility
                        // services, so the Text label below carries the tile's meaning.
                        Icon(
                            Icons.Default.Photo,
                            contentDescription = null,
                            tint = VyomElectricCyan,
                            modifier = Modifier.size(32.dp)
                        )
                        Spacer(Modifier.height(8.dp))
                        Text("Photo", color = Color.White, fontWeight = FontWeight.SemiBold)
                    }
                }

                // This tile mirrors the photo tile but launches the video picker and uses the
                // violet accent at 40% alpha for its border and icon tint.
                Surface(
                    modifier = Modifier
                        .weight(1f)
                        .clickable {
                            showMediaChooser.value = false
                            // The order is the same as in the photo tile: hide the card first,
                            // then request any video MIME subtype.
                            videoPickerLauncher.launch("video/*")
                        },
                    shape = RoundedCornerShape(16.dp),
                    color = VyomSurfaceElevated,
                    border = BorderStroke(1.dp, VyomNebulaViolet.copy(alpha = 0.4f))
                ) {
                    Column(
                        modifier = Modifier.padding(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Icon(
                            Icons.Default.Videocam,
                            contentDescription = null,
                            tint = VyomNebulaViolet,
                            modifier = Modifier.size(32.dp)
                        )
                        Spacer(Modifier.height(8.dp))
                        Text("Video", color = Color.White, fontWeight = FontWeight.SemiBold)
                    }
                }
            }

            Spacer(Modifier.height(20.dp))

            // Cancel only clears the flag and launches nothing, so no Uri is produced on this
            // path.
            TextButton(
                onClick = { showMediaChooser.value = false },
                modifier = Modifier.fillMaxWidth()
            ) { Text("Cancel", color = VyomTextSecondary) }
        }
    }
}
