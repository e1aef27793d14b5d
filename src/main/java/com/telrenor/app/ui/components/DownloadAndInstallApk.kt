package com.telrenor.app.ui.components

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.update.AppUpdateManager
import com.telrenor.app.core.update.UpdateInfo
import java.io.File

/** Downloads the APK at [updateInfo] and, if it succeeds, installs it. */
suspend fun downloadAndInstallApk(
    context: Context,
    updateInfo: UpdateInfo,
    downloadProgress: MutableIntState,
    isDownloading: MutableState<Boolean>,
    downloadedApkFile: MutableState<File?>,
    downloadError: MutableState<String>
) {
    val file = AppUpdateManager.downloadApk(context, updateInfo.downloadUrl) { prog ->
        downloadProgress.intValue = prog
    }
    isDownloading.value = false
    // A file of 5 MiB or less is treated as a failed download.
    if (file != null && file.exists() && file.length() > 5_242_880L) {
        downloadedApkFile.value = file
        AppUpdateManager.installApk(context, file)
    } else {
        downloadError.value = "Download failed. Please try again."
    }
}
