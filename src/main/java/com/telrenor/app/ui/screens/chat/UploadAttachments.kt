/*
 * Uploads the staged attachments in list order and sends one chat message through sendChatMessage
 * for each upload that succeeds. The uploading flag is set before the loop and cleared after it. A
 * failed upload shows a toast and the loop goes on to the next item.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.core.utils.MediaUploadHelper
import com.telrenor.app.core.utils.uploadMediaFromUri
import com.telrenor.app.data.models.Message
import kotlinx.coroutines.CoroutineScope

internal suspend fun uploadAttachments(
    context: Context,
    stagedList: List<PendingAttachment>,
    isUploadingAttachments: MutableState<Boolean>,
    text: String,
    apiClient: ApiClient,
    sessionManager: SessionManager,
    conversationId: String,
    currentUserId: String,
    scope: CoroutineScope,
    replyingToMessage: MutableState<Message?>,
    messages: MutableState<List<Message>>,
    listState: LazyListState,
) {
    setUploadingAttachments(isUploadingAttachments, true)
    // The count is the number staged, not the number that will succeed.
    Toast.makeText(context, "Sending ${stagedList.size} attachment(s)...", Toast.LENGTH_SHORT).show()

    // Upload files one after another; the caption goes with the first one only
    stagedList.forEachIndexed { index, pending ->
        val caption = if (index == 0) text else ""
        // The server URL is read from sessionManager again for each attachment. The result
        // supplies the url, size, detected type, file name and duration.
        MediaUploadHelper.uploadMediaFromUri(
            context, apiClient, sessionManager.getServerUrl(), pending.uri, pending.type
        ).onSuccess { result ->
            // Use detected type from helper, falling back to the attachment's type
            val mediaType = result.mediaType.ifBlank { pending.type }
            // A non-blank caption wins. Otherwise the file name is used, or "" if it is null. For
            // example, the second of two files captioned "hi" gets "", so its body becomes its
            // file name.
            val msgBody   = if (caption.isNotBlank()) caption else result.fileName ?: ""
            // A duration of 0 or less becomes null, so images and other items without a length
            // send no duration.
            val duration  = if (result.durationSeconds > 0) result.durationSeconds else null
            // Mime type derived from the attachment type
            val mimeType  = when (pending.type) {
                "IMAGE" -> "image/jpeg"
                "VIDEO" -> "video/mp4"
                else    -> null
            }
            // The type sent is the detected mediaType, while the mime comes from pending.type.
            sendChatMessage(
                conversationId   = conversationId,
                currentUserId    = currentUserId,
                scope            = scope,
                replyingToMessage = replyingToMessage,
                messages         = messages,
                listState        = listState,
                apiClient        = apiClient,
                context          = context,
                type             = mediaType,
                content          = msgBody,
                mediaUrl         = result.url,
                mediaSize        = result.sizeBytes,
                mediaMime        = mimeType,
                mediaDurationSec = duration
            )
        }.onFailure { err ->
            Toast.makeText(context, "Failed to upload: ${err.message}", Toast.LENGTH_SHORT).show()
        }
    }

    setUploadingAttachments(isUploadingAttachments, false)
}
