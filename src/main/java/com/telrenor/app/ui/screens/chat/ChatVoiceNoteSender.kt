/*
 * Uploads a recorded voice note and then posts it as a chat message. send suspends, so it must run
 * in a coroutine. It shows a toast and uploads the file through MediaUploadHelper as audio/mp4
 * with asset type VOICE to the session's server URL. On success it passes the returned URL and
 * size, plus the reply, message-list and scroll state, to sendChatMessage. On failure it shows
 * only a toast and sends nothing.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.core.utils.MediaUploadHelper
import com.telrenor.app.data.models.Message
import java.io.File
import kotlinx.coroutines.CoroutineScope

internal class ChatVoiceNoteSender(
  private val context: Context,
  private val apiClient: ApiClient,
  private val sessionManager: SessionManager,
  private val audioFile: File,
  private val durationSec: Int,
  private val conversationId: String,
  private val currentUserId: String,
  private val scope: CoroutineScope,
  private val replyingToMessage: MutableState<Message?>,
  private val messages: MutableState<List<Message>>,
  private val listState: LazyListState,
) {

  suspend fun send() {
    // A duration of 0 is Toast.LENGTH_SHORT.
    Toast.makeText(context, "Sending voice note...", 0).show()
    val uploadResult =
      MediaUploadHelper.uploadFile(
        context = context,
        apiClient = apiClient,
        serverUrl = sessionManager.getServerUrl(),
        file = audioFile,
        mimeType = "audio/mp4",
        assetType = "VOICE",
        durationSec = durationSec,
      )
    if (uploadResult.isSuccess) {
      // This line is reached only after a successful upload. The upload result supplies the URL
      // and size for the message.
      val result = uploadResult.getOrNull()!!
      // The message reuses the upload's mime type and duration, so its metadata matches the stored
      // file.
      sendChatMessage(
        conversationId = conversationId,
        currentUserId = currentUserId,
        scope = scope,
        replyingToMessage = replyingToMessage,
        messages = messages,
        listState = listState,
        apiClient = apiClient,
        context = context,
        type = "VOICE",
        content = "Voice note",
        mediaUrl = result.url,
        mediaSize = result.sizeBytes,
        mediaMime = "audio/mp4",
        mediaDurationSec = durationSec,
      )
    } else {
      Toast.makeText(context, "Failed to upload voice note", 0)
        .show()
    }
  }
}
