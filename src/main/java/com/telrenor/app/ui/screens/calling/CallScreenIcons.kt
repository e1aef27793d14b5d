package com.telrenor.app.ui.screens.calling

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.Cameraswitch
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Holds four icon lambdas built once as static fields, so every recomposition gets the same
 * instances and no new lambda objects.
 */
internal object CallScreenIcons {
    /**
     * Switch-camera icon for the local preview, fixed at 16 dp and white.
     */
    val previewSwitchCameraIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Cameraswitch, "Switch Camera", Modifier.size(16.dp), tint = Color.White)
    }

    /**
     * Decline icon at 28 dp, which is larger than the 26 dp End Call icon in endCallIcon. The two
     * differ in size and label, so one cannot replace the other.
     */
    val declineIcon: @Composable () -> Unit = {
        Icon(Icons.Default.CallEnd, "Decline", Modifier.size(28.dp), tint = Color.White)
    }

    val switchCameraIcon: @Composable () -> Unit = {
        // No size modifier is passed here, unlike previewSwitchCameraIcon, so the icon keeps Icon's own
        // default size.
        Icon(Icons.Default.Cameraswitch, "Switch Camera", tint = Color.White)
    }

    /**
     * End Call icon at 26 dp and white, used for an active call rather than an incoming one.
     */
    val endCallIcon: @Composable () -> Unit = {
        Icon(Icons.Default.CallEnd, "End Call", Modifier.size(26.dp), tint = Color.White)
    }
}
