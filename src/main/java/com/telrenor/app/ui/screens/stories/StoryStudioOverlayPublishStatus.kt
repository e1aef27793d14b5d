/*
 * Publishes a story from the studio's shared Compose states. If a local media Uri is set but no
 * URL has been uploaded yet, it uploads the media first and writes the returned URL, and any
 * positive video duration, back into those states. It then builds a CreateStoryRequest and sends
 * it through apiClient. isPosting and isUploading mark work in progress and are cleared in finally
 * on every exit path. onPostSuccess runs only when the server reports success.
 */
package com.telrenor.app.ui.screens.stories

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.network.CreateStoryRequest
import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.core.utils.MediaUploadHelper
import com.telrenor.app.core.utils.uploadMediaFromUri

internal suspend fun storyStudioOverlayPublishStatus(context: Context, apiClient: ApiClient, sessionManager: SessionManager, currentTheme: StoryGradientTheme, onPostSuccess: () -> Unit, isPosting: MutableState<Boolean>, mediaUrl: MutableState<String>, localMediaUri: MutableState<Uri?>, isUploading: MutableState<Boolean>, mediaType: MutableState<String>, videoDurationSeconds: MutableIntState, statusText: MutableState<String>, selectedFontIndex: MutableIntState) {
        isPosting.value = true
        try {
            var activeMediaUrl = mediaUrl.value
            val localUri = localMediaUri.value
            // The upload is skipped when mediaUrl already holds a URL, so retrying after a failed
            // create reuses the earlier upload instead of sending the file again.
            if (localUri != null && activeMediaUrl.isBlank()) {
                // Run upload if there is local media but not uploaded yet
                isUploading.value = true
                val uploadResult = MediaUploadHelper.uploadMediaFromUri(context, apiClient, sessionManager.getServerUrl(), localUri, mediaType.value)
                isUploading.value = false

                if (uploadResult.isSuccess) {
                    val uploadRes = uploadResult.getOrThrow()
                    activeMediaUrl = uploadRes.url
                    mediaUrl.value = uploadRes.url
                    
                    // A reported duration of zero or less leaves the existing videoDurationSeconds
                    // unchanged.
                    if (uploadRes.durationSeconds > 0) {
                        videoDurationSeconds.intValue = uploadRes.durationSeconds
                    }
                } else {
                    Toast.makeText(context, "Media upload failed: ${uploadResult.exceptionOrNull()?.message ?: "Upload failed"}", Toast.LENGTH_LONG).show()
                    isPosting.value = false
                    return
                }
            }

            // Set safe limit of duration
            val duration = if (mediaType.value == "VIDEO") {
                // A known video length is clamped to 15..120 seconds, so 8 becomes 15, 40 stays 40
                // and 300 becomes 120. An unknown (zero) length falls back to 60, and non-video
                // stories get 5.
                if (videoDurationSeconds.intValue > 0) {
                    minOf(maxOf(videoDurationSeconds.intValue, 15), 120)
                } else {
                    60
                }
            } else {
                5
            }

            // Without a media URL, the story is sent as TEXT with a null mediaUrl, whatever
            // mediaType holds.
            val resolvedMediaUrl = if (activeMediaUrl.isBlank()) null else activeMediaUrl
            val resolvedMediaType = if (activeMediaUrl.isBlank()) "TEXT" else mediaType.value
            val request = CreateStoryRequest(
                mediaUrl = resolvedMediaUrl,
                mediaType = resolvedMediaType,
                caption = statusText.value.trim(),
                bgColor = currentTheme.hex,
                durationSeconds = duration,
                fontStyle = storyFonts[selectedFontIndex.intValue].id
            )
            
            // Success needs both an HTTP success code and success == true in the body. Otherwise
            // the body's message, or a generic text, is shown and onPostSuccess is not called.
            val response = apiClient.apiService.createStory(request)
            if (response.isSuccessful && response.body()?.success == true) {
                Toast.makeText(context, "Status shared to Chitter Stories! 🚀", Toast.LENGTH_SHORT).show()
                onPostSuccess()
            } else {
                Toast.makeText(context, response.body()?.message ?: "Failed to post status", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
        } finally {
            isPosting.value = false
            isUploading.value = false
        }
    }
