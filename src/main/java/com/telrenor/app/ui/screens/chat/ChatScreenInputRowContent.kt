/*
 * Renders the chat composer: optional edit, reply and attachment bars stacked above an input row
 * with an attach button, a text field that carries a camera icon, and one action button that
 * switches between voice recording and send. The composable holds no state of its own. It reads
 * and writes the MutableState holders it is given, so each write here recomposes whatever else
 * reads them. Typing sends typing-indicator frames over the websocket. The send button either
 * applies an optimistic edit and then reconciles it with the server, or passes the text and any
 * pending attachments to uploadAttachments or sendChatMessage.
 */
package com.telrenor.app.ui.screens.chat

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.permissions.PermissionHelper
import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.core.theme.VyomBackground
import com.telrenor.app.core.theme.VyomBorder
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomSurfaceElevated
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.core.theme.VyomTextTertiary
import com.telrenor.app.data.models.Conversation
import com.telrenor.app.data.models.EditMessageRequest
import com.telrenor.app.data.models.Message
import com.telrenor.app.realtime.VyomWebSocketManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The caller creates every state holder and launcher; this function only triggers the launchers,
 * so whatever the camera, camera-permission and audio-permission results lead to is decided by the
 * callbacks registered with them.
 */
@Composable
internal fun ChatScreenInputRowContent(
    editingMessageState: MutableState<Message?>,
    inputTextState: MutableState<String>,
    replyingToMessageState: MutableState<Message?>,
    currentUserId: String,
    pendingAttachmentsState: MutableState<List<PendingAttachment>>,
    showAttachmentSheetState: MutableState<Boolean>,
    webSocketManager: VyomWebSocketManager,
    conversationId: String,
    scope: CoroutineScope,
    apiClient: ApiClient,
    context: Context,
    listState: LazyListState,
    sessionManager: SessionManager,
    voiceRecordPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    conversationState: MutableState<Conversation?>,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    cameraPhotoUriState: MutableState<Uri?>,
    isUploadingAttachmentsState: MutableState<Boolean>,
    messagesState: MutableState<List<Message>>,
    showVoiceRecordDialogState: MutableState<Boolean>
) {
    // navigationBarsPadding lifts the whole composer, bars included, above the system navigation
    // bar.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The edit bar shows whenever a message is being edited, and it is given the input state
        // along with the edit state.
        AnimatedVisibility(
            visible = editingMessageState.value != null,
            enter = expandVertically() + fadeIn(),
            exit = shrinkVertically() + fadeOut(),
        ) {
            ChatScreenEditingBar(editingMessageState, inputTextState)
        }
        // The reply bar depends only on its own state, so it can show at the same time as the edit
        // bar.
        AnimatedVisibility(
            visible = replyingToMessageState.value != null,
            enter = expandVertically() + fadeIn(),
            exit = shrinkVertically() + fadeOut(),
        ) {
            ChatScreenReplyBar(replyingToMessageState, currentUserId)
        }
        // The strip shows while at least one attachment is pending and disappears as soon as the
        // list is emptied, for example right after a send.
        AnimatedVisibility(
            visible = pendingAttachmentsState.value.isNotEmpty(),
            enter = expandVertically() + fadeIn(),
            exit = shrinkVertically() + fadeOut(),
        ) {
            ChatScreenAttachmentStrip(pendingAttachmentsState, showAttachmentSheetState)
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This only sets the sheet flag to true; nothing in this function sets it back to
            // false.
            IconButton(
                onClick = { showAttachmentSheetState.value = true },
                modifier = Modifier.size(42.dp),
            ) {
                Icon(
                    Icons.Default.AttachFile,
                    "Attach",
                    tint = VyomTextSecondary,
                    modifier = Modifier.size(18.dp),
                )
            }

            // At most four lines are shown before the field scrolls, and the field takes the row
            // width left over between the two buttons.
            OutlinedTextField(
                value = inputTextState.value,
                onValueChange = { text ->
                    inputTextState.value = text
                    conversationState.value?.let { conv ->
                        val memberIds = conv.members?.map { it.id } ?: emptyList()
                        // A frame goes out on every change, not only on transitions. Any non-empty
                        // text, even a single space, sends TYPING_START, and only an empty field
                        // sends TYPING_STOP. No frame is sent while conversationState is null, and
                        // a conversation with null members sends an empty target list.
                        webSocketManager.send(
                            mapOf(
                                "type" to if (text.isNotEmpty()) "TYPING_START" else "TYPING_STOP",
                                "conversationId" to conversationId,
                                "targetUserIds" to memberIds,
                            ),
                        )
                    }
                },
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 4.dp),
                placeholder = {
                    Text(
                        text = when {
                            // With attachments pending, the typed text is sent as their caption,
                            // so the hint changes to match.
                            pendingAttachmentsState.value.isNotEmpty() -> "Add a caption..."
                            else -> "Message..."
                        },
                        color = VyomTextTertiary,
                        fontSize = 14.sp,
                    )
                },
                trailingIcon = {
                    IconButton(
                        onClick = {
                            if (ContextCompat.checkSelfPermission(
                                    context,
                                    Manifest.permission.CAMERA,
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {
                                // Any throwable from creating the file Uri or launching the camera
                                // is caught and dropped, so the tap then has no visible effect.
                                try {
                                    // The millisecond timestamp gives each capture its own file in
                                    // the app cache directory; two taps in the same millisecond
                                    // would reuse a name.
                                    val photoFile = File(
                                        context.cacheDir,
                                        "camera_${System.currentTimeMillis()}.jpg",
                                    )
                                    // The authority must equal the FileProvider authority declared
                                    // for the app, and the file must lie under a path that
                                    // provider exposes; otherwise getUriForFile throws and the
                                    // catch below swallows it.
                                    val uri = FileProvider.getUriForFile(
                                        context,
                                        "${context.packageName}.fileprovider",
                                        photoFile,
                                    )
                                    // The target Uri is stored before the launch, because the
                                    // camera contract only reports success or failure and never
                                    // returns the Uri.
                                    cameraPhotoUriState.value = uri
                                    cameraLauncher.launch(uri)
                                } catch (e: Throwable) {
                                }
                            } else {
                                // Without camera permission the tap only requests it; this handler
                                // does not open the camera afterwards.
                                cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                            }
                        },
                        modifier = Modifier.size(40.dp),
                    ) {
                        Icon(
                            Icons.Default.CameraAlt,
                            "Camera",
                            tint = VyomTextSecondary,
                            modifier = Modifier.size(18.dp),
                        )
                    }
                },
                maxLines = 4,
                shape = RoundedCornerShape(24.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = VyomElectricCyan,
                    unfocusedBorderColor = VyomBorder,
                    focusedTextColor = VyomTextPrimary,
                    unfocusedTextColor = VyomTextPrimary,
                    focusedContainerColor = VyomSurfaceElevated,
                    unfocusedContainerColor = VyomSurfaceElevated,
                ),
            )

            // Whitespace-only input counts as empty. For example, "   " trims to "", so hasText is
            // false and the mic button stays visible.
            val hasText = inputTextState.value.trim().isNotBlank()
            val hasAttachments = pendingAttachmentsState.value.isNotEmpty()
            // The mic shows only when the field is effectively empty and no attachments are
            // pending; otherwise the send button takes its place.
            if (!hasText && !hasAttachments) {
                IconButton(
                    onClick = {
                        if (PermissionHelper.hasAudioPermission(context)) {
                            // With audio permission already granted, the recording dialog opens at
                            // once. Otherwise only the permission request is made.
                            showVoiceRecordDialogState.value = true
                        } else {
                            voiceRecordPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                        }
                    },
                    modifier = Modifier
                        .size(44.dp)
                        .clip(CircleShape)
                        .background(VyomElectricCyan),
                ) {
                    Icon(
                        Icons.Default.Mic,
                        "Voice",
                        tint = VyomBackground,
                        modifier = Modifier.size(18.dp),
                    )
                }
            } else {
                // The button is disabled while an upload runs, which prevents a second send from
                // starting during an upload.
                IconButton(
                    onClick = {
                        val text = inputTextState.value.trim()
                        val editingMsg = editingMessageState.value
                        if (editingMsg != null && text.isNotEmpty()) {
                            // Edit mode and the input are cleared before the request, so the
                            // composer goes back to normal at once. If the trimmed text is empty
                            // while editing, the else branch runs instead and the edit stays
                            // active.
                            editingMessageState.value = null
                            inputTextState.value = ""
                            // This is the optimistic update: the message with the same id gets the
                            // new text and is flagged as edited before the server answers.
                            messagesState.value = messagesState.value.map { msg ->
                                if (msg.id == editingMsg.id) {
                                    msg.copy(
                                        content = text,
                                        isEdited = true,
                                    )
                                } else {
                                    msg
                                }
                            }
                            scope.launch {
                                try {
                                    // The request uses the editingMsg snapshot taken at tap time,
                                    // so later changes to editingMessageState do not affect which
                                    // message is edited.
                                    val resp = apiClient.api.editMessage(
                                        editingMsg.id,
                                        EditMessageRequest(content = text),
                                    )
                                    val updatedMessage = resp.message
                                    // A response without a message leaves the optimistic content
                                    // in place. A response with one overwrites the content with
                                    // the server's version.
                                    if (updatedMessage != null) {
                                        messagesState.value = messagesState.value.map { msg ->
                                            if (msg.id == updatedMessage.id) {
                                                msg.copy(isEdited = true, content = updatedMessage.content)
                                            } else {
                                                msg
                                            }
                                        }
                                    }
                                } catch (e: Throwable) {
                                    // On any failure the message gets back its content and
                                    // isEdited flag from the snapshot taken before the edit. For
                                    // example, an unedited "hi" changed to "hello" goes back to
                                    // "hi" with isEdited false.
                                    messagesState.value = messagesState.value.map { msg ->
                                        if (msg.id == editingMsg.id) {
                                            msg.copy(
                                                content = editingMsg.content,
                                                isEdited = editingMsg.isEdited,
                                            )
                                        } else {
                                            msg
                                        }
                                    }
                                }
                            }
                        } else {
                            // The list is captured before the state is cleared, because the clear
                            // below would otherwise leave the upload with nothing to send.
                            val attachments =
                                pendingAttachmentsState.value
                            // Input and attachments are cleared before the upload or send starts,
                            // so the same content cannot be sent twice by tapping again.
                            inputTextState.value = ""
                            pendingAttachmentsState.value = emptyList()
                            // Attachments take priority, and the trimmed text travels with them as
                            // the caption, which can be empty. A text-only message is sent only
                            // when no attachments are pending.
                            if (attachments.isNotEmpty()) {
                                scope.launch {
                                    // The upload runs inside a coroutine, and it is also given the
                                    // scope, the reply state, the message list and the list state
                                    // along with the caption and session data.
                                    uploadAttachments(
                                        context,
                                        attachments,
                                        isUploadingAttachmentsState,
                                        text,
                                        apiClient,
                                        sessionManager,
                                        conversationId,
                                        currentUserId,
                                        scope,
                                        replyingToMessageState,
                                        messagesState,
                                        listState,
                                    )
                                }
                            } else if (text.isNotEmpty()) {
                                // Unlike the upload, this is called directly and not launched,
                                // with the message type fixed to "TEXT" and the reply state passed
                                // through.
                                sendChatMessage(
                                    conversationId,
                                    currentUserId,
                                    scope,
                                    replyingToMessageState,
                                    messagesState,
                                    listState,
                                    apiClient,
                                    context,
                                    "TEXT",
                                    text
                                )
                            }
                        }
                    },
                    modifier = Modifier
                        .size(44.dp)
                        .clip(CircleShape)
                        .background(
                            if (isUploadingAttachmentsState.value) VyomTextTertiary else VyomElectricCyan,
                        ),
                    enabled = !isUploadingAttachmentsState.value,
                ) {
                    // While an upload is in progress, a small spinner replaces the send icon and
                    // the button background is greyed out.
                    if (isUploadingAttachmentsState.value) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(16.dp),
                            strokeWidth = 2.dp,
                            color = VyomBackground,
                        )
                    } else {
                        Icon(
                            Icons.Default.Send,
                            "Send",
                            tint = VyomBackground,
                            modifier = Modifier.size(18.dp),
                        )
                    }
                }
            }
        }
    }
}
