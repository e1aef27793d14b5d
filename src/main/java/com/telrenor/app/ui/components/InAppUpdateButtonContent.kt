/*
 * Renders the update button's icon and label from three shared state holders, with a downloaded
 * file taking priority over an active download, which in turn takes priority over the idle
 * "Update" state.
 */
package com.telrenor.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.io.File

/** The icon + label shown inside the "Update" button, reflecting the current update state. */
@Composable
fun RowScope.InAppUpdateButtonContent(
    downloadedApkFile: MutableState<File?>,
    isDownloading: MutableState<Boolean>,
    downloadProgress: MutableIntState
) {
    // The icon switches to the install icon as soon as a file is present, without consulting
    // isDownloading.
    Icon(
        imageVector =
            if (downloadedApkFile.value != null) Icons.Default.SystemUpdate
            else Icons.Default.CloudDownload,
        contentDescription = null,
        modifier = Modifier.size(16.dp)
    )
    Spacer(Modifier.width(6.dp))
    Text(
        text =
            when {
                // This is checked first, so a finished file shows "Install Now" even while
                // isDownloading is still true.
                downloadedApkFile.value != null -> "Install Now"
                // The progress value is shown as given, so 42 becomes "42%", with no clamping
                // here.
                isDownloading.value -> "${downloadProgress.intValue}%"
                else -> "Update"
            },
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        maxLines = 1
    )
}
