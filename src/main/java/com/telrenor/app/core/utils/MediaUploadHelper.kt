package com.telrenor.app.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import com.telrenor.app.core.network.ApiClient
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Media uploads to media/upload (multipart part "file"). uploadMediaFromUri, in its own file, adds
 * uploads from a content URI.
 */
object MediaUploadHelper {

    /**
     * The display name the content provider gives for the URI, or "" when it has none.
     */
    fun getFileName(context: Context, uri: Uri): String {
        return try {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getString(0) else null
            } ?: uri.lastPathSegment?.substringAfterLast('/').orEmpty()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The image's EXIF orientation, ORIENTATION_UNDEFINED when it cannot be read.
     */
    fun getExifOrientation(context: Context, uri: Uri): Int {
        return try {
            context.contentResolver.openInputStream(uri)?.use { input ->
                ExifInterface(input).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
            } ?: ExifInterface.ORIENTATION_UNDEFINED
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_UNDEFINED
        }
    }

    /**
     * Turns the bitmap upright for the given EXIF orientation. A new bitmap replaces (and recycles)
     * the given one; normal or unknown orientations return it unchanged.
     */
    fun rotateBitmapIfNeeded(bitmap: Bitmap, orientation: Int): Bitmap {
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.preScale(-1f, 1f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.preScale(1f, -1f)
            ExifInterface.ORIENTATION_TRANSPOSE -> { matrix.postRotate(90f); matrix.preScale(-1f, 1f) }
            ExifInterface.ORIENTATION_TRANSVERSE -> { matrix.postRotate(270f); matrix.preScale(-1f, 1f) }
            else -> return bitmap
        }
        val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        if (rotated != bitmap) bitmap.recycle()
        return rotated
    }

    /**
     * Uploads a local file as it is. The result's mediaType is assetType; a relative URL in the
     * reply is resolved against serverUrl. Failures come back as a failed Result.
     */
    suspend fun uploadFile(
        context: Context,
        apiClient: ApiClient,
        serverUrl: String,
        file: File,
        mimeType: String,
        assetType: String,
        durationSec: Int
    ): Result<UploadMediaResult> = withContext(Dispatchers.IO) {
        try {
            val part = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody(mimeType.toMediaTypeOrNull()))
            val response = apiClient.apiService.uploadMedia(part)
            val body = response.body()
            if (response.isSuccessful && body != null && body.success) {
                var url = body.file.url
                if (url.startsWith("/")) {
                    url = serverUrl.trimEnd('/') + url
                }
                Result.success(
                    UploadMediaResult(
                        url = url,
                        mediaType = assetType,
                        durationSeconds = durationSec,
                        fileName = file.name,
                        sizeBytes = file.length()
                    )
                )
            } else {
                Result.failure(Exception(body?.error ?: "Upload failed with HTTP ${response.code()}"))
            }
        } catch (e: Exception) {
            Log.e("MediaUploadHelper", "uploadFile exception: ${e.message}", e)
            Result.failure(e)
        }
    }
}
