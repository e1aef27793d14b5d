/*
 * Runs an update check, then either stores an available update in Compose state or toasts that the
 * installed version is current.
 */
package com.telrenor.app.ui.screens.settings

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.update.AppUpdateManager
import com.telrenor.app.core.update.UpdateInfo

private suspend fun checkForUpdateAndNotify(
    apiClient: ApiClient,
    context: Context,
    currentVersionName: String,
    isCheckingUpdate: MutableState<Boolean>,
    updateInfo: MutableState<UpdateInfo?>
) {
    val info = AppUpdateManager.checkForUpdate(apiClient)
    // Reset once the check returns, before either branch, so both outcomes end the checking state.
    isCheckingUpdate.value = false

    if (info != null && info.isUpdateAvailable) {
        updateInfo.value = info
        return
    }

    // Also reached when the check returned null.
    Toast.makeText(context, "✨ Chitter is already up to date (v$currentVersionName)", Toast.LENGTH_SHORT).show()
}
