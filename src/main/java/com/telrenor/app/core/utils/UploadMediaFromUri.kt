/*
 * Uploads the content behind a content URI as one multipart "file" part and returns the server's
 * URL with metadata as a Result. It first sorts the content into VIDEO, AUDIO, DOCUMENT or IMAGE
 * from the forced type, the resolver MIME type, the URI text and the file name. For video and
 * audio it reads the duration. It copies non-images and GIFs as they are, and it may rotate and
 * re-encode other images to JPEG in a temp file first. The nullable tempFile is shared by the two
 * local helpers and the upload code, and the finally block deletes whichever file it holds last.
 */
package com.telrenor.app.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.util.Log
import com.telrenor.app.core.network.ApiClient
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

internal suspend fun MediaUploadHelper.uploadMediaFromUri(
    context: Context,
    apiClient: ApiClient,
    serverUrl: String,
    uri: android.net.Uri,
    forceMediaType: String?,
): Result<UploadMediaResult> = withContext(Dispatchers.IO) {
    // Holds the most recent temp file created by either local helper; later code reads it with !!
    // and the finally block deletes it.
    var tempFile: File? = null
    try {
        val contentResolver = context.contentResolver

        // Try to determine MIME type
        var mimeType = contentResolver.getType(uri)?.lowercase() ?: ""
        val fileName = getFileName(context, uri)

        // Detect video by the URI as fallback when MIME type is missing
        val uriStr = uri.toString()
        // Video is checked against the whole URI string, while audio is checked against the
        // resolved file name.
        val isVideoByName = forceMediaType.equals("VIDEO", ignoreCase = true) ||
            mimeType.startsWith("video") ||
            uriStr.contains("video", ignoreCase = true) ||
            uriStr.endsWith(".mp4", ignoreCase = true) ||
            uriStr.endsWith(".mov", ignoreCase = true)

        val isAudioByName = forceMediaType.equals("AUDIO", ignoreCase = true) ||
            forceMediaType.equals("VOICE", ignoreCase = true) ||
            mimeType.startsWith("audio") ||
            fileName.endsWith(".mp3", ignoreCase = true) ||
            fileName.endsWith(".m4a", ignoreCase = true) ||
            fileName.endsWith(".aac", ignoreCase = true) ||
            fileName.endsWith(".wav", ignoreCase = true) ||
            fileName.endsWith(".ogg", ignoreCase = true)

        // With a blank MIME type, any name containing a dot that is not video, audio or an image
        // extension counts as a document, so "photo.jpg" with no MIME type stays an IMAGE.
        val isImageByName = android.webkit.MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(fileName.substringAfterLast('.', "").lowercase())?.startsWith("image") == true
        // With a blank MIME type, "report.pdf" becomes a DOCUMENT and a name with no dot falls
        // through to IMAGE.
        val isDocumentByName = forceMediaType.equals("DOCUMENT", ignoreCase = true) ||
            mimeType.startsWith("application") ||
            mimeType.startsWith("text") ||
            (!isVideoByName && !isAudioByName && !mimeType.startsWith("image") && !isImageByName && fileName.contains("."))

        // The order decides conflicts, so a video MIME type wins over a forced "AUDIO" and is
        // classified as VIDEO.
        val mediaType = when {
            isVideoByName -> "VIDEO"
            isAudioByName -> "AUDIO"
            isDocumentByName -> "DOCUMENT"
            else -> "IMAGE"
        }

        // Extract video/audio duration using MediaMetadataRetriever
        var durationSec = 0
        // If both setDataSource attempts fail, extractMetadata or release may throw; the outer
        // catch logs it and durationSec stays 0.
        if (isVideoByName || isAudioByName) {
            try {
                val retriever = MediaMetadataRetriever()
                try {
                    // This tries a file descriptor first, and a null descriptor or any exception
                    // sends it to the context and URI overload.
                    val pfd = contentResolver.openFileDescriptor(uri, "r")
                    if (pfd != null) {
                        pfd.use { retriever.setDataSource(it.fileDescriptor) }
                    } else {
                        retriever.setDataSource(context, uri)
                    }
                } catch (e: Exception) {
                    try {
                        retriever.setDataSource(context, uri)
                    } catch (e2: Exception) {
                        Log.w("MediaUploadHelper", "MediaMetadataRetriever fallback failed: ${e2.message}")
                    }
                }
                
                val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                val durationMs = durationStr?.toLongOrNull() ?: 0L
                // Integer division truncates, so 2500 ms becomes 2 seconds.
                durationSec = if (durationMs > 0L) (durationMs / 1000).toInt() else 0
                retriever.release()
            } catch (e: Exception) {
                Log.w("MediaUploadHelper", "Could not extract duration: ${e.message}")
            }
        }

        // MIME type sent with the upload; a default for the media type when none is known
        var uploadMimeType = if (mimeType.isBlank()) {
            // A blank resolver type gets a default MIME type per media kind; normalization can
            // later replace this with image/jpeg.
            when (mediaType) {
                "AUDIO" -> "audio/mp4"
                "VIDEO" -> "video/mp4"
                "DOCUMENT" -> "application/octet-stream"
                else -> "image/jpeg"
            }
        } else {
            mimeType
        }

        // The temp file is created and recorded before the stream is opened, so on a null stream
        // it returns false and the empty file is still deleted in finally.
        fun copyRawFileInternal(prefix: String, suffix: String): Boolean {
            val tempFileCopy = java.io.File.createTempFile(prefix, suffix, context.cacheDir)
            tempFile = tempFileCopy
            contentResolver.openInputStream(uri)?.use { input ->
                java.io.FileOutputStream(tempFileCopy).use { output -> input.copyTo(output) }
            } ?: return false
            return true
        }

        // Rotates and downsamples the image into a temp JPEG when needed; returns false when nothing was written.
        fun normalizeImageForUploadInternal(): Boolean {
            // EXIF orientation and the bounds-only decode together choose between a raw copy and a
            // re-encode.
            val orientation = getExifOrientation(context, uri)
            val bounds = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
            contentResolver.openInputStream(uri)?.use { input ->
                android.graphics.BitmapFactory.decodeStream(input, null, bounds)
            }

            val w = bounds.outWidth
            val h = bounds.outHeight
            val maxDim = maxOf(w, h)

            // Images needing no rotation with a longest side up to this size are copied raw.
            val targetMaxDim = 4096 

            // Only unrotated images up to 4096 px on the longest side take this path; an empty
            // copy falls through to the re-encode path below.
            if ((orientation == ExifInterface.ORIENTATION_NORMAL || orientation == ExifInterface.ORIENTATION_UNDEFINED) && maxDim <= targetMaxDim) {
                val rawCopy = java.io.File.createTempFile("chitter_img_orig_", ".jpg", context.cacheDir)
                tempFile = rawCopy
                contentResolver.openInputStream(uri)?.use { input ->
                    java.io.FileOutputStream(rawCopy).use { output ->
                        input.copyTo(output)
                    }
                }
                if (rawCopy.length() > 0) {
                    // This keeps the resolver's MIME type when one is known, because the bytes are
                    // unchanged.
                    uploadMimeType = if (mimeType.isBlank()) "image/jpeg" else mimeType
                    return true
                }
            }

            // Without known dimensions the image is not re-encoded
            if (w <= 0 || h <= 0) return false

            // Power-of-two sample size that keeps the longest side below the limit
            var scale = 1
            if (maxDim > targetMaxDim && w > 0 && h > 0) {
                var sample = 1
                // The sample doubles while another halving would still leave at least 4096. For a
                // 10000 px side, sample becomes 2 (10000/4 = 2500 stops the loop), so the decode
                // is about 5000 px.
                while (maxDim / (sample * 2) >= targetMaxDim) {
                    sample *= 2
                }
                scale = sample
            }

            val decodeOpts = android.graphics.BitmapFactory.Options().apply {
                inSampleSize = scale
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
            // A null stream or a failed decode returns false, which leads to the raw copy
            // fallback.
            val rawBitmap = contentResolver.openInputStream(uri)?.use { input ->
                android.graphics.BitmapFactory.decodeStream(input, null, decodeOpts)
            } ?: return false

            // The decoded bitmap and its EXIF orientation are handed to rotateBitmapIfNeeded
            // before encoding.
            val rotatedBitmap = rotateBitmapIfNeeded(rawBitmap, orientation)
            
            val compressedTemp = java.io.File.createTempFile("chitter_img_hd_", ".jpg", context.cacheDir)
            tempFile = compressedTemp
            java.io.FileOutputStream(compressedTemp).use { out ->
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 96, out)
            }
            // The bitmap is recycled after compress has finished writing, which frees its pixel
            // memory.
            rotatedBitmap.recycle()

            uploadMimeType = "image/jpeg"
            return true
        }

        // Copy to temp file for upload with appropriate extension.
        // Non-images and GIFs are copied without any re-encoding.
        val shouldPreserveOriginal = mediaType != "IMAGE" || mimeType.contains("gif") || fileName.endsWith(".gif", ignoreCase = true)

        if (shouldPreserveOriginal) {
            val originalExtension = when {
                // The original extension is kept as written, so "clip.MOV" gives ".MOV"; a video
                // with no dot in its name gets ".mp4".
                fileName.contains(".") -> ".${fileName.substringAfterLast('.')}"
                mediaType == "VIDEO" -> ".mp4"
                mediaType == "AUDIO" -> ".m4a"
                else -> ".dat"
            }
            val success = copyRawFileInternal("chitter_upload_", originalExtension)
            if (!success) {
                return@withContext Result.failure(Exception("Cannot read media file"))
            }
        } else {
            // Images are normalized first; a raw copy is used when that does not work
            val normalized = try {
                // Any exception during decoding or encoding counts as not normalized, so the
                // original bytes are uploaded instead.
                normalizeImageForUploadInternal()
            } catch (e: Exception) {
                Log.w("MediaUploadHelper", "Image normalization failed, fallback to raw copy: ${e.message}", e)
                false
            }
            if (!normalized) {
                val extension = if (fileName.contains(".")) ".${fileName.substringAfterLast('.')}" else ".jpg"
                val success = copyRawFileInternal("chitter_media_", extension)
                if (!success) {
                    return@withContext Result.failure(Exception("Cannot read media file"))
                }
            }
        }

        val defaultExtension = when {
            // Every suffix passed to createTempFile above starts with a dot, so this first branch
            // supplies the temp file's own extension.
            tempFile!!.name.contains(".") -> ".${tempFile!!.name.substringAfterLast('.')}"
            mediaType == "VIDEO" -> ".mp4"
            mediaType == "IMAGE" -> ".jpg"
            mediaType == "AUDIO" -> ".m4a"
            else -> ""
        }
        // A MIME string that okhttp cannot parse yields a null media type for the part.
        val requestFile = tempFile!!.asRequestBody(uploadMimeType.toMediaTypeOrNull())
        // Use a filename with an extension so the server can detect the media type
        val multipartBody = MultipartBody.Part.createFormData(
            "file", 
            when {
                // An original name with a dot is sent as is; otherwise a name such as
                // "photo_<millis>.jpg" is built, and a DOCUMENT without a dot sends the temp
                // file's name.
                fileName.isNotBlank() && fileName.contains(".") -> fileName
                mediaType == "VIDEO" -> "video_${System.currentTimeMillis()}$defaultExtension"
                mediaType == "AUDIO" -> "audio_${System.currentTimeMillis()}$defaultExtension"
                mediaType == "IMAGE" -> "photo_${System.currentTimeMillis()}$defaultExtension"
                else -> tempFile!!.name
            }, 
            requestFile
        )

        Log.d("MediaUploadHelper", "Uploading media file: ${tempFile!!.name} (${tempFile!!.length()} bytes, mime=$uploadMimeType)")

        val response = apiClient.apiService.uploadMedia(multipartBody)

        val body = response.body()
        // Success needs all three: an HTTP 2xx code, a non-null body and the body's own success
        // flag.
        if (response.isSuccessful && body != null && body.success) {
            var url = body.file.url
            // For a relative path, one trailing slash is trimmed from serverUrl before joining, so
            // the result has no double slash.
            if (url.startsWith("/")) {
                url = serverUrl.trimEnd('/') + url
            }
            Log.d("MediaUploadHelper", "Upload succeeded: $url")
            Result.success(
                UploadMediaResult(
                    url = url,
                    mediaType = mediaType,
                    sizeBytes = tempFile!!.length(),
                    durationSeconds = durationSec,
                    fileName = fileName.ifBlank { tempFile!!.name }
                )
            )
        } else {
            // The server's error text is preferred, and the HTTP code is used only when the body
            // or its error is missing.
            val errorMsg = body?.error ?: "Upload failed with HTTP ${response.code()}"
            Log.e("MediaUploadHelper", errorMsg)
            Result.failure(Exception(errorMsg))
        }
    } catch (e: Exception) {
        // Any exception thrown in the try block, including one from the network call, is returned
        // as a failure rather than rethrown.
        Log.e("MediaUploadHelper", "uploadMediaFromUri exception: ${e.message}", e)
        Result.failure(e)
    } finally {
        // Remove the temporary copy
        try {
            // This runs on every path, including the early "Cannot read media file" returns, and
            // only the last file stored in tempFile is deleted.
            tempFile?.delete()
        } catch (ignored: Exception) {}
    }
}
