/*
 * Builds the entries of the home screen's overflow dropdown as a composable method on a class that
 * holds a Context, two host-owned MutableState flags and two callbacks. Every item's click first
 * writes false to showMoreMenu, which closes the menu, and then does one thing. It calls a host
 * callback, raises the contacts dialog flag, or opens or fetches a separate music app. The class
 * only writes to the shared state and never reads it.
 */
package com.telrenor.app.ui.screens.home

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.widget.Toast
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Contacts
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Encapsulates the More menu dropdown items.
 */
class HomeScreenMoreMenuContent(
    private val context: Context,
    private val showMoreMenu: MutableState<Boolean>,
    private val showContactsDialog: MutableState<Boolean>,
    private val onCreateGroupClick: () -> Unit,
    private val onSettingsClick: () -> Unit,
) {
    /**
     * Emits four items whose on-screen order follows the order of the calls below.
     */
    @Composable
    fun DropdownItems() {
        // The menu flag is cleared before the callback runs, so the menu is dismissed whatever the
        // callback does next.
        DropdownMenuItem(
            text = { Text("New group") },
            onClick = {
                showMoreMenu.value = false
                onCreateGroupClick()
            },
            leadingIcon = { Icon(Icons.Default.Group, null) },
        )
        // Opens no screen itself; the host is expected to observe showContactsDialog and show the
        // dialog.
        DropdownMenuItem(
            text = { Text("Contacts") },
            onClick = {
                showMoreMenu.value = false
                showContactsDialog.value = true
            },
            leadingIcon = { Icon(Icons.Default.Contacts, null) },
        )
        // Looks up launch intents for three package names in turn, and the first one installed
        // wins. For example, if only the second is installed, it is launched and the third is
        // never queried. If none is installed, the APK is downloaded instead.
        DropdownMenuItem(
            text = { Text("Vrixa Music") },
            onClick = {
                showMoreMenu.value = false
                val pm = context.packageManager
                var launchIntent = pm.getLaunchIntentForPackage("com.lastwave.app")
                if (launchIntent == null) {
                    launchIntent = pm.getLaunchIntentForPackage("com.musichub.app")
                }
                if (launchIntent == null) {
                    launchIntent = pm.getLaunchIntentForPackage("com.musichub.app.debug")
                }
                if (launchIntent != null) {
                    context.startActivity(launchIntent)
                } else {
                    // Download APK via DownloadManager (shows proper download notification)
                    try {
                        // The safe cast yields null rather than throwing when the service is
                        // missing or of another type.
                        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
                        if (downloadManager != null) {
                            val downloadUri = Uri.parse("https://downloads.example/music-app.apk")
                            val request = DownloadManager.Request(downloadUri)
                            request.setTitle("VRIXA Music")
                            request.setDescription("Downloading VRIXA Music APK...")
                            // The notification stays visible while downloading and after
                            // completion.
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                            request.setMimeType("application/vnd.android.package-archive")
                            // Writes to the public Downloads folder; a failure here falls through
                            // to the catch below.
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "vrixa-music.apk")
                            // The returned download id is discarded, so nothing here tracks
                            // progress or completion.
                            downloadManager.enqueue(request)
                            Toast.makeText(context, "Downloading VRIXA Music... Check notifications", Toast.LENGTH_LONG).show()
                        } else {
                            // Fallback: open in browser
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://downloads.example/music-app.apk"))
                            // A new-task flag is needed because the context may not be an
                            // Activity.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(intent)
                        }
                    } catch (e: Exception) {
                        // Final fallback: open browser
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://downloads.example/music-app.apk"))
                        // Any exception from the download setup sends the user to the same address
                        // in a browser.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                    }
                }
            },
            leadingIcon = { Icon(Icons.Default.Headphones, null) },
        )
        DropdownMenuItem(
            text = { Text("Settings") },
            onClick = {
                showMoreMenu.value = false
                onSettingsClick()
            },
            leadingIcon = { Icon(Icons.Default.Settings, null) },
        )
    }
}
