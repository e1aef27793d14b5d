package com.telrenor.app.core.network

import com.google.gson.annotations.SerializedName
import com.telrenor.app.core.update.AppUpdateManager
import com.telrenor.app.core.update.UpdateInfo

/**
 * The latest release, with the same fields as the realtime APP_UPDATE_AVAILABLE event. Gson skips
 * the constructor, so absent keys arrive null, false or 0.
 */
data class AppVersionResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("versionCode") val versionCode: Int,
    @SerializedName("versionName") val versionName: String?,
    @SerializedName("downloadUrl") val downloadUrl: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("changelog") val changelog: List<String>?,
    @SerializedName("forceUpdate") val forceUpdate: Boolean,
    @SerializedName("error") val error: String?
) {
    /**
     * This release as an UpdateInfo, marked available when its version code is above this
     * build's; null when the reply names no version or download.
     */
    val update: UpdateInfo?
        get() {
            if (versionName.isNullOrBlank() || downloadUrl.isNullOrBlank()) return null
            return UpdateInfo(
                isUpdateAvailable = versionCode > AppUpdateManager.CURRENT_VERSION_CODE,
                serverVersionCode = versionCode,
                serverVersionName = versionName,
                downloadUrl = downloadUrl,
                title = title ?: "Chitter Update Available",
                changelog = changelog.orEmpty(),
                forceUpdate = forceUpdate
            )
        }
}
