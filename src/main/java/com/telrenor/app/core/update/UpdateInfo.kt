package com.telrenor.app.core.update

/**
 * Result of an update check.
 */
data class UpdateInfo(
    val isUpdateAvailable: Boolean,
    /** Version code reported by the server. */
    val serverVersionCode: Int,
    /** Version name reported by the server. */
    val serverVersionName: String,
    /** URL to download the update from. */
    val downloadUrl: String,
    /** Short title for the update prompt. */
    val title: String,
    /** List of changelog bullet points. */
    val changelog: List<String>,
    /** Whether the update is mandatory. */
    val forceUpdate: Boolean
) {
    /** The version name, under the name the settings screen reads. */
    val version: String get() = serverVersionName
}
