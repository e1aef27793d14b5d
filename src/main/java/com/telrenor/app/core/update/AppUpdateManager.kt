package com.telrenor.app.core.update

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.network.SslHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Update check against the server, per-version dismissal, and download and install of the APK.
 */
object AppUpdateManager {
    /** Version code of this build. */
    internal const val CURRENT_VERSION_CODE = 71

    private const val PREFS_NAME = "chitter_update_prefs"
    private const val KEY_DISMISSED_VERSION_CODE = "dismissed_version_code"
    private const val APK_FILE_NAME = "chitter_update.apk"

    /**
     * The server's latest release, with isUpdateAvailable set when it is newer than this build.
     * Null when the server names no release or cannot be reached.
     */
    suspend fun checkForUpdate(apiClient: ApiClient): UpdateInfo? {
        return try {
            val response = apiClient.apiService.getAppVersion()
            val body = response.body()
            if (response.isSuccessful && body != null && body.success) body.update else null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * True only for the version code dismissed last; a newer version asks again.
     */
    fun isUpdateDismissed(context: Context, versionCode: Int): Boolean =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getInt(KEY_DISMISSED_VERSION_CODE, -1) == versionCode

    fun dismissUpdate(context: Context, versionCode: Int) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putInt(KEY_DISMISSED_VERSION_CODE, versionCode).apply()
    }

    /**
     * Downloads the APK into the cache directory, reporting 0..100 while the size is known.
     * Returns null when the download fails; a failed download leaves no file behind.
     */
    suspend fun downloadApk(context: Context, url: String, onProgress: (Int) -> Unit): File? =
        withContext(Dispatchers.IO) {
            val file = File(context.cacheDir, APK_FILE_NAME)
            try {
                val client = SslHelper.configureUniversalSsl(OkHttpClient.Builder()).build()
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body
                    if (!response.isSuccessful || body == null) return@withContext null
                    val total = body.contentLength()
                    var read = 0L
                    var lastPercent = -1
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(64 * 1024)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                read += n
                                if (total > 0) {
                                    val percent = (read * 100 / total).toInt()
                                    if (percent != lastPercent) {
                                        lastPercent = percent
                                        onProgress(percent)
                                    }
                                }
                            }
                        }
                    }
                }
                onProgress(100)
                file
            } catch (e: Exception) {
                file.delete()
                null
            }
        }

    /**
     * Hands the APK to the system installer through the app's FileProvider.
     */
    fun installApk(context: Context, file: File) {
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // NEW_TASK is required because the context may not be an Activity.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
