package com.telrenor.app.ui.screens.chat

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.google.gson.Gson
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.network.SendMessageRequest
import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.data.models.Message
import com.telrenor.app.realtime.VyomWebSocketManager
import java.io.File
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Shows the message at once as a local copy, then posts it. The server copy replaces the local one
 * by clientMsgId; a failed send leaves the local copy marked "FAILED". The reply target is taken
 * from replyingToMessage and cleared.
 */
internal fun sendChatMessage(
    conversationId: String,
    currentUserId: String,
    scope: CoroutineScope,
    replyingToMessage: MutableState<Message?>,
    messages: MutableState<List<Message>>,
    listState: LazyListState,
    apiClient: ApiClient,
    context: Context,
    type: String = "TEXT",
    content: String,
    mediaUrl: String? = null,
    mediaSize: Long? = null,
    mediaMime: String? = null,
    mediaDurationSec: Int? = null,
) {
    val clientMsgId = UUID.randomUUID().toString()
    val replyTargetId = replyingToMessage.value?.id
    replyingToMessage.value = null
    messages.value = messages.value + Message(
        id = clientMsgId,
        conversationId = conversationId,
        senderId = currentUserId,
        clientMsgId = clientMsgId,
        contentType = type,
        content = content,
        mediaUrl = mediaUrl,
        mediaSizeBytes = mediaSize,
        mediaMimeType = mediaMime,
        mediaDurationSeconds = mediaDurationSec,
        createdAt = Instant.now().toString(),
        status = "SENDING",
    )
    // The scroll runs on its own: a newer scroll cancels it, and must not cancel the send.
    scope.launch { scrollToLastMessage(listState, messages) }
    scope.launch {
        try {
            val response = apiClient.apiService.sendMessage(
                SendMessageRequest(
                    conversationId = conversationId,
                    clientMsgId = clientMsgId,
                    contentType = type,
                    content = content,
                    mediaUrl = mediaUrl,
                    mediaSizeBytes = mediaSize,
                    mediaMimeType = mediaMime,
                    mediaDurationSeconds = mediaDurationSec,
                    replyToMessageId = replyTargetId,
                ),
            )
            val body = response.body()
            if (response.isSuccessful && body?.success == true) {
                val sent = body.message
                // The socket echo may already have put the server copy in; ids stay unique.
                messages.value = messages.value.map { if (it.clientMsgId == clientMsgId) sent else it }.distinctBy { it.id }
            } else {
                markFailed(messages, clientMsgId)
                Toast.makeText(context, body?.error ?: "Failed to send message", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            markFailed(messages, clientMsgId)
            Toast.makeText(context, "Send error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}

private fun markFailed(messages: MutableState<List<Message>>, clientMsgId: String) {
    messages.value = messages.value.map { if (it.clientMsgId == clientMsgId && it.id == clientMsgId) it.copy(status = "FAILED") else it }
}

/** Closes the share dialog, then runs send, which sends the shared item. */
private fun closeDialogAndSend(showDialog: MutableState<Boolean>, send: () -> Unit): Any? {
    showDialog.value = false
    send()
    return Unit
}

/** Shares a phone contact as a CONTACT message with content {"name", "phone"}. */
internal fun shareContactMessage(
    showDialog: MutableState<Boolean>,
    conversationId: String,
    currentUserId: String,
    scope: CoroutineScope,
    replyingToMessage: MutableState<Message?>,
    messages: MutableState<List<Message>>,
    listState: LazyListState,
    apiClient: ApiClient,
    context: Context,
    name: String,
    phone: String,
): Any? = closeDialogAndSend(showDialog) {
    val content = JSONObject().put("name", name).put("phone", phone).toString()
    sendChatMessage(conversationId, currentUserId, scope, replyingToMessage, messages, listState, apiClient, context, "CONTACT", content)
}

/** Shares an event as an EVENT message whose content is the JSON of EventInfo. */
internal fun shareEventMessage(
    showDialog: MutableState<Boolean>,
    conversationId: String,
    currentUserId: String,
    scope: CoroutineScope,
    replyingToMessage: MutableState<Message?>,
    messages: MutableState<List<Message>>,
    listState: LazyListState,
    apiClient: ApiClient,
    context: Context,
    title: String,
    date: String,
    time: String,
    location: String,
): Any? = closeDialogAndSend(showDialog) {
    val content = Gson().toJson(EventInfo(title, date, time, location))
    sendChatMessage(conversationId, currentUserId, scope, replyingToMessage, messages, listState, apiClient, context, "EVENT", content)
}

/** Shares a picked place as a LOCATION message with content {"latitude", "longitude", "name"}. */
internal fun onLocationPicked(
    showDialog: MutableState<Boolean>,
    conversationId: String,
    currentUserId: String,
    scope: CoroutineScope,
    replyingToMessage: MutableState<Message?>,
    messages: MutableState<List<Message>>,
    listState: LazyListState,
    apiClient: ApiClient,
    context: Context,
    label: String,
    latitude: Double,
    longitude: Double,
): Any? = closeDialogAndSend(showDialog) {
    val content = JSONObject().put("latitude", latitude).put("longitude", longitude).put("name", label).toString()
    sendChatMessage(conversationId, currentUserId, scope, replyingToMessage, messages, listState, apiClient, context, "LOCATION", content)
}

/** Uploads a recorded voice note and sends it. */
internal fun onVoiceNoteRecorded(
    scope: CoroutineScope,
    context: Context,
    apiClient: ApiClient,
    sessionManager: SessionManager,
    conversationId: String,
    currentUserId: String,
    replyingToMessage: MutableState<Message?>,
    messages: MutableState<List<Message>>,
    listState: LazyListState,
    file: File,
    durationSec: Int,
): Any? = scope.launch {
    ChatVoiceNoteSender(context, apiClient, sessionManager, file, durationSec, conversationId, currentUserId, scope, replyingToMessage, messages, listState).send()
}

// Choices of the live-location dialog, by index.
internal val LiveLocationDurationsMinutes = listOf(15L, 60L, 480L)

/**
 * Starts sharing a live location for the duration at durationIndex: shows a local LIVE_LOCATION
 * message, closes the dialog and hands over to shareLiveLocation.
 */
internal fun startLiveLocationShare(
    conversationId: String,
    currentUserId: String,
    scope: CoroutineScope,
    showDialog: MutableState<Boolean>,
    replyingToMessage: MutableState<Message?>,
    messages: MutableState<List<Message>>,
    activeLiveMessageId: MutableState<String?>,
    listState: LazyListState,
    apiClient: ApiClient,
    context: Context,
    activeLiveLocationJob: MutableState<kotlinx.coroutines.Job?>,
    webSocketManager: VyomWebSocketManager,
    durationIndex: Int,
    latitude: Double,
    longitude: Double,
): Any? {
    val now = System.currentTimeMillis()
    val expiresAt = now + LiveLocationDurationsMinutes[durationIndex] * 60_000L
    val initialPayload = Gson().toJson(LiveLocationData(latitude, longitude, 0f, 0f, expiresAt, true, now, "Live location"))
    val liveClientMsgId = UUID.randomUUID().toString()
    val replyTargetId = replyingToMessage.value?.id
    replyingToMessage.value = null
    messages.value = messages.value + Message(
        id = liveClientMsgId,
        conversationId = conversationId,
        senderId = currentUserId,
        clientMsgId = liveClientMsgId,
        contentType = "LIVE_LOCATION",
        content = initialPayload,
        createdAt = Instant.now().toString(),
        status = "SENDING",
    )
    showDialog.value = false
    return scope.launch {
        shareLiveLocation(listState, apiClient, conversationId, liveClientMsgId, initialPayload, replyTargetId, scope, context, messages, activeLiveMessageId, activeLiveLocationJob, expiresAt, webSocketManager)
    }
}
