/*
 * Shows the update prompt as an AlertDialog, with its state held in four remembered holders:
 * progress percent, a downloading flag, the downloaded file and an error message. The confirm
 * button does one of two things. If a file is already downloaded, it passes it to
 * AppUpdateManager.installApk. Otherwise it starts downloadAndInstallApk in the composition's
 * coroutine scope and passes it those holders to write into, and the dialog redraws from their
 * values. A separate text button sends info.downloadUrl to an ACTION_VIEW intent, and both
 * dismissing and "Later" call onDismiss.
 */
package com.telrenor.app.ui.components

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomSolarCoral
import com.telrenor.app.core.theme.VyomSurfaceElevated
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.core.theme.vyomElectricCyan
import com.telrenor.app.core.update.AppUpdateManager
import com.telrenor.app.core.update.UpdateInfo
import kotlinx.coroutines.launch
import java.io.File

/**
 * Update prompt: version, title and changelog; downloads the APK in the app with progress and
 * installs it, or hands the link to the browser. "Later" calls [onDismiss].
 */
@Composable
fun InAppUpdateDialog(info: UpdateInfo, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // This scope is cancelled when the dialog leaves composition, so a download launched from it
    // stops with the dialog.
    val scope = rememberCoroutineScope()
    // Percent in 0..100; the indicator divides by 100f, so 45 draws as 0.45 of the bar.
    val downloadProgress = remember { mutableIntStateOf(0) }
    val isDownloading = remember { mutableStateOf(false) }
    // Stays null until a download produces a file; once it is set, the confirm button installs it
    // instead of downloading again.
    val downloadedApkFile = remember { mutableStateOf<File?>(null) }
    // An empty string means no error; the message row appears only when this is non-empty.
    val downloadError = remember { mutableStateOf("") }

    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = VyomSurfaceElevated,
        title = {
            Column {
                Text(info.title, color = VyomTextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text("Version ${info.serverVersionName}", color = VyomTextSecondary, fontSize = 13.sp)
            }
        },
        text = {
            Column(Modifier.fillMaxWidth()) {
                // Each changelog entry becomes one bulleted line, and an empty list shows no
                // lines.
                info.changelog.forEach { line ->
                    Text("• $line", color = VyomTextPrimary, fontSize = 14.sp)
                }
                if (isDownloading.value) {
                    Spacer(Modifier.height(12.dp))
                    // The lambda form lets the indicator read the percent itself each time it
                    // draws.
                    LinearProgressIndicator(
                        progress = { downloadProgress.intValue / 100f },
                        modifier = Modifier.fillMaxWidth(),
                        color = VyomElectricCyan
                    )
                }
                if (downloadError.value.isNotEmpty()) {
                    Spacer(Modifier.height(8.dp))
                    Text(downloadError.value, color = VyomSolarCoral, fontSize = 12.sp)
                }
                Spacer(Modifier.height(8.dp))
                // The browser path ignores the in-app download state and works even while a
                // download runs. FLAG_ACTIVITY_NEW_TASK is required when the composition's context
                // is not an Activity.
                TextButton(onClick = {
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(info.downloadUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }) {
                    // There is no description, because the text next to the icon names the action.
                    Icon(
                        androidx.compose.material.icons.Icons.Default.CloudDownload, null, Modifier.size(16.dp), vyomElectricCyan
                    )
                    // Leaves a 4dp gap between the 16dp icon and the label.
                    Spacer(Modifier.width(4.dp))
                    Text(
                        "Download via Browser (Direct)", color = vyomElectricCyan, fontSize = 12.sp, fontWeight = FontWeight.SemiBold
                    )
                }
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    val file = downloadedApkFile.value
                    if (file != null) {
                        // A finished download is reused, so tapping again does not fetch the APK a
                        // second time.
                        AppUpdateManager.installApk(context, file)
                    } else {
                        // downloadAndInstallApk clears the flag when it ends.
                        isDownloading.value = true
                        // Clears any earlier failure so a retry starts with no message showing.
                        downloadError.value = ""
                        scope.launch {
                            // It gets the holders themselves, not their values, so its writes to
                            // progress, file and error show up in this dialog.
                            downloadAndInstallApk(context, info, downloadProgress, isDownloading, downloadedApkFile, downloadError)
                        }
                    }
                },
                enabled = !isDownloading.value,
                colors = ButtonDefaults.buttonColors(containerColor = VyomElectricCyan, contentColor = VyomCosmicCanvas)
            ) {
                // Gets the same holders as the click handler, so the label can follow the
                // downloaded, downloading and idle states.
                InAppUpdateButtonContent(downloadedApkFile, isDownloading, downloadProgress)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                // Limited to one line, so a narrow row cuts the label rather than wrapping it.
                Text("Later", fontSize = 13.sp, maxLines = 1)
            }
        }
    )
}
