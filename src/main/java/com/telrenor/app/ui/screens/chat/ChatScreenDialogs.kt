/*
 * Overlays the chat screen opens: forwarding, adding and listing group members, deleting, shared
 * media, full-screen preview, the attachment sheet, voice recording, and contact, location and
 * event sharing. Most are drawn through ChatDialogSurface on ChatOverlay inside the screen's own
 * window. The delete prompt, the full-screen preview and the attachment sheet use AlertDialog,
 * Dialog and ModalBottomSheet instead. Whether each overlay is shown is held in a MutableState
 * owned by the caller, and dismissing sets that state to null or false. Network calls go through
 * apiClient.apiService inside coroutines, and their results are written back into shared states
 * such as the message list.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Context
import android.view.TextureView
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import coil.compose.AsyncImage
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomSolarCoral
import com.telrenor.app.core.theme.VyomSurfaceElevated
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.Conversation
import com.telrenor.app.data.models.ConversationMemberDetails
import com.telrenor.app.data.models.Message
import com.telrenor.app.ui.components.AvatarView
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Dims the chat and shows content centred above it, drawn in the screen's own window; a tap outside or Back dismisses. */
@Composable
private fun ChatOverlay(onDismiss: () -> Unit, content: @Composable () -> Unit) {
    // BackHandler is active only while the overlay is composed, so Back closes the overlay instead
    // of leaving the screen.
    BackHandler(onBack = onDismiss)
    // The scrim fills the screen at 60% black. Tapping it calls onDismiss, and indication = null
    // with a private interaction source means the tap shows no ripple. The 24 dp padding keeps the
    // centred card away from the edges.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.6f))
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onDismiss)
            .padding(24.dp),
        contentAlignment = Alignment.Center,
    ) { content() }
}

/**
 * Card used by most dialogs here: a rounded, full-width surface with 16 dp padding. The content
 * runs in a Column, which lets callers use Modifier.align, for example to push a button to the
 * end.
 */
@Composable
private fun ChatDialogSurface(onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    ChatOverlay(onDismiss) {
        Surface(shape = RoundedCornerShape(18.dp), color = VyomSurfaceElevated, modifier = Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp)) { content() }
        }
    }
}

/**
 * The title text is followed by a fixed 10 dp gap, so every dialog body starts at the same offset.
 */
@Composable
private fun DialogTitle(text: String) {
    Text(text, color = VyomTextPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(10.dp))
}

/** Conversations the message can be forwarded to; a tap sends it there. */
@Composable
internal fun ForwardMessageDialog(
    msg: Message,
    currentUserId: String,
    scope: CoroutineScope,
    apiClient: ApiClient,
    context: Context,
    conversationId: String,
    listState: LazyListState,
    forwardingMessage: MutableState<Message?>,
    isLoadingForwardChats: MutableState<Boolean>,
    forwardConversations: MutableState<List<Conversation>>,
    conversation: MutableState<Conversation?>,
    messages: MutableState<List<Message>>,
) {
    // Clearing forwardingMessage is how both a tap outside and the Cancel button close this
    // dialog.
    ChatDialogSurface(onDismiss = { forwardingMessage.value = null }) {
        DialogTitle("Forward to")
        // While conversations load, a centred spinner replaces the list. The Cancel button below
        // stays available either way.
        if (isLoadingForwardChats.value) {
            CircularProgressIndicator(color = VyomElectricCyan, modifier = Modifier.align(Alignment.CenterHorizontally))
        } else {
            // The list snapshot is taken once, and rows are keyed by conversation id.
            val list = forwardConversations.value
            @Suppress("UNCHECKED_CAST")
            LazyColumn(modifier = Modifier.heightIn(max = 420.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                items(
                    count = list.size,
                    key = ItemKeyAt({ (it as Conversation).id }, list) as (Int) -> Any,
                    contentType = ItemContentTypeAt({ "conversation" }, list),
                ) { index ->
                    ForwardConversationRow(list[index], currentUserId, scope, apiClient, msg, context, conversationId, listState, forwardingMessage, conversation, messages)
                }
            }
        }
        // Cancel only clears the forwarding state and never touches the loaded conversation list.
        TextButton(onClick = { forwardingMessage.value = null }, modifier = Modifier.align(Alignment.End)) { Text("Cancel") }
    }
}

/** Friends who can still be added to the group. */
@Composable
internal fun AddMemberDialog(
    scope: CoroutineScope,
    apiClient: ApiClient,
    conversationId: String,
    context: Context,
    conversation: MutableState<Conversation?>,
    showAddMemberDialog: MutableState<Boolean>,
    isLoadingFriends: MutableState<Boolean>,
    availableFriendsToAdd: MutableState<List<Contact>>,
) {
    // Dismissing sets showAddMemberDialog to false. The loaded friend list is left in place.
    ChatDialogSurface(onDismiss = { showAddMemberDialog.value = false }) {
        DialogTitle("Add Member")
        val list = availableFriendsToAdd.value
        // Loading is checked before emptiness, so an empty list during loading shows the spinner
        // rather than "No friends left to add".
        if (isLoadingFriends.value) {
            CircularProgressIndicator(color = VyomElectricCyan, modifier = Modifier.align(Alignment.CenterHorizontally))
        } else if (list.isEmpty()) {
            Text("No friends left to add", color = VyomTextSecondary, fontSize = 13.sp)
        } else {
            // The row builder is made once for the whole list and then called with the item scope
            // and an index. It also receives availableFriendsToAdd along with conversation.
            val row = AddMemberRow(list, scope, apiClient, conversationId, context, conversation, availableFriendsToAdd)
            @Suppress("UNCHECKED_CAST")
            LazyColumn(modifier = Modifier.heightIn(max = 420.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // Items are keyed by the contact's userId.
                items(
                    count = list.size,
                    key = ItemKeyFunction(list) { (it as Contact).userId } as (Int) -> Any,
                    contentType = ItemContentTypeFunction(list, NullContentType),
                ) { index -> row(this, index) }
            }
        }
        TextButton(onClick = { showAddMemberDialog.value = false }, modifier = Modifier.align(Alignment.End)) { Text("Close") }
    }
}

/** Members of the group, each removable except the current user. */
@Composable
internal fun GroupMembersDialog(
    currentUserId: String,
    scope: CoroutineScope,
    apiClient: ApiClient,
    conversationId: String,
    context: Context,
    conversation: MutableState<Conversation?>,
    showGroupMembersDialog: MutableState<Boolean>,
    showAddMemberDialog: MutableState<Boolean>,
    isLoadingFriends: MutableState<Boolean>,
    availableFriendsToAdd: MutableState<List<Contact>>,
) {
    // A null conversation or null members give an empty list, which shows only the header.
    val membersList: List<ConversationMemberDetails> = conversation.value?.members.orEmpty()
    ChatDialogSurface(onDismiss = { showGroupMembersDialog.value = false }) {
        // The header receives the add-member states together with showGroupMembersDialog.
        GroupMembersHeader(membersList, scope, apiClient, context, showGroupMembersDialog, showAddMemberDialog, isLoadingFriends, conversation, availableFriendsToAdd)
        Spacer(Modifier.height(8.dp))
        // The key mapper is built once per composition over this members snapshot and resolves
        // each index to the member's id.
        val keyMapper = ItemKeyMapper({ (it as ConversationMemberDetails).id }, membersList)
        LazyColumn(modifier = Modifier.heightIn(max = 420.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            items(
                count = membersList.size,
                key = { i: Int -> keyMapper.invoke(i)!! },
                contentType = ItemContentTypeMapper(NullMemberContentType, membersList),
            ) { index ->
                val member = membersList[index]
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                    AvatarView(name = member.displayName, avatarUrl = member.avatarUrl, size = 36.dp)
                    Spacer(Modifier.width(10.dp))
                    Text(member.displayName, color = VyomTextPrimary, fontSize = 14.sp, modifier = Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
                    // The Remove button is hidden only on the current user's own row, so the
                    // dialog offers no way to remove yourself.
                    if (member.id != currentUserId) {
                        TextButton(onClick = RemoveMemberAction(scope, apiClient, conversationId, member, context, conversation)) {
                            Text("Remove", color = VyomSolarCoral, fontSize = 12.sp)
                        }
                    }
                }
            }
        }
    }
}

/** Confirms a delete; only the sender may delete for everyone. */
@Composable
internal fun DeleteMessageDialog(
    msg: Message,
    isMine: Boolean,
    scope: CoroutineScope,
    apiClient: ApiClient,
    context: Context,
    messageToDelete: MutableState<Message?>,
    messages: MutableState<List<Message>>,
) {
    // messageToDelete is cleared before the request starts, so the prompt closes at once. The
    // launched coroutine still holds msg through the parameter.
    val delete: (Boolean) -> Unit = { forEveryone ->
        messageToDelete.value = null
        scope.launch {
            try {
                // The forEveryone flag goes to the server as given. "Delete for me" always sends
                // false.
                val response = apiClient.apiService.deleteMessage(msg.id, forEveryone)
                // The message leaves the local list only when the HTTP call succeeds and the body
                // also reports success == true. A 2xx reply with success false or a null body
                // falls through to the error toast.
                if (response.isSuccessful && response.body()?.success == true) {
                    messages.value = messages.value.filterNot { it.id == msg.id }
                } else {
                    // The server's error text is shown when present, otherwise a generic message.
                    // The local list is unchanged.
                    Toast.makeText(context, response.body()?.error ?: "Could not delete message", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // A thrown exception, such as a network failure, is shown as a toast with its
                // message, and the list is left as it was.
                Toast.makeText(context, "Delete error: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }
    AlertDialog(
        onDismissRequest = { messageToDelete.value = null },
        title = { Text("Delete message?") },
        text = { Text(messagePreviewText(msg), maxLines = 3, overflow = TextOverflow.Ellipsis) },
        confirmButton = {
            Column(horizontalAlignment = Alignment.End) {
                // "Delete for everyone" appears only for isMine, while "Delete for me" is always
                // offered.
                if (isMine) TextButton(onClick = { delete(true) }) { Text("Delete for everyone", color = VyomSolarCoral) }
                TextButton(onClick = { delete(false) }) { Text("Delete for me", color = VyomSolarCoral) }
            }
        },
        dismissButton = { TextButton(onClick = { messageToDelete.value = null }) { Text("Cancel") } },
        containerColor = VyomSurfaceElevated,
    )
}

/** Photos and videos of the chat in a grid, other files and voice notes in a list. */
@Composable
internal fun SharedMediaDialog(
    conversationId: String,
    apiClient: ApiClient,
    showSharedMediaDialog: MutableState<Boolean>,
    fullscreenPreviewMessage: MutableState<Message?>,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The media list and tab index are local to this dialog and start over each time it enters
    // composition.
    var sharedMedia by remember { mutableStateOf<List<Message>>(emptyList()) }
    var tab by remember { mutableIntStateOf(0) }
    // The effect is keyed by conversationId, so it runs once on open and again if the conversation
    // changes. A failed or unsuccessful fetch leaves the list as it was, which is empty on first
    // open.
    LaunchedEffect(conversationId) {
        try {
            val response = apiClient.apiService.getChatMedia(conversationId)
            val body = response.body()
            if (response.isSuccessful && body?.success == true) sharedMedia = body.messages
        } catch (_: Exception) {
        }
    }
    // Content types are compared after uppercasing, so "image" and "IMAGE" both count as visual.
    val visual = sharedMedia.filter { it.contentType?.uppercase() == "IMAGE" || it.contentType?.uppercase() == "VIDEO" }
    // files is everything not in visual. With 5 messages of which 3 are images or videos, the tabs
    // read "Media (3)" and "Files (2)".
    val files = sharedMedia - visual.toSet()
    ChatDialogSurface(onDismiss = { showSharedMediaDialog.value = false }) {
        DialogTitle("Shared Media")
        TabRow(selectedTabIndex = tab, containerColor = VyomSurfaceElevated, contentColor = VyomElectricCyan) {
            Tab(selected = tab == 0, onClick = { tab = 0 }, text = { Text("Media (${visual.size})") })
            Tab(selected = tab == 1, onClick = { tab = 1 }, text = { Text("Files (${files.size})") })
        }
        Spacer(Modifier.height(8.dp))
        if (tab == 0) {
            // The cell builder gets a callback that stores the tapped message in
            // fullscreenPreviewMessage.
            val cell = MediaGridItemContent(visual) { fullscreenPreviewMessage.value = it }
            // The grid has three fixed columns, and every item spans one cell.
            LazyVerticalGrid(columns = GridCells.Fixed(3), modifier = Modifier.heightIn(max = 420.dp)) {
                items(
                    count = visual.size,
                    key = MediaItemKeyLookup({ it.id }, visual),
                    span = ItemSpanLookup({ _, _ -> GridItemSpan(1) }, visual),
                    contentType = MediaContentTypeLookup(NullMediaContentType, visual),
                ) { index -> cell(this, index) }
            }
        } else {
            LazyColumn(modifier = Modifier.heightIn(max = 420.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                items(
                    count = files.size,
                    key = FileItemKeyLookup({ it.id }, files),
                    contentType = FileContentTypeLookup(NullFileContentType, files),
                ) { index ->
                    val item = files[index]
                    // Voice and audio, in any case, get a play button. Every other file gets a
                    // static document icon, padded to roughly the button's size so the names line
                    // up.
                    val isAudio = item.contentType?.uppercase() == "VOICE" || item.contentType?.uppercase() == "AUDIO"
                    // The Pause icon is shown only when this item is the player's active message
                    // and playback is on. Both values are read during composition.
                    val playing = VoiceNotePlayerManager.activeMessageIdState.value == item.id && VoiceNotePlayerManager.isPlayingState.value
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                        if (isAudio) {
                            IconButton(onClick = PlayMediaAction(item, context, scope)) {
                                Icon(if (playing) Icons.Default.Pause else Icons.Default.PlayArrow, contentDescription = "Play", tint = VyomElectricCyan)
                            }
                        } else {
                            Icon(Icons.Default.Description, contentDescription = null, tint = VyomElectricCyan, modifier = Modifier.padding(12.dp))
                        }
                        // The label is the content, or the content type when the content is null,
                        // or an empty string when both are null.
                        Text(item.content ?: item.contentType.orEmpty(), color = VyomTextPrimary, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }
            }
        }
        // Close hides the dialog. The fetched list is discarded because it is local state.
        TextButton(onClick = { showSharedMediaDialog.value = false }, modifier = Modifier.align(Alignment.End)) { Text("Close") }
    }
}

/** Full-screen view of a photo, or playback of a video. */
@Composable
internal fun FullscreenPreviewDialog(message: Message, fullscreenPreviewMessage: MutableState<Message?>) {
    // usePlatformDefaultWidth = false lets the black box fill the whole screen instead of the
    // default dialog width.
    Dialog(onDismissRequest = { fullscreenPreviewMessage.value = null }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            // Only "VIDEO", in any case, plays in a player. Every other type is drawn as an image
            // from mediaUrl.
            if (message.contentType?.uppercase() == "VIDEO") {
                val context = LocalContext.current
                // The player is remembered per message id, so a different message builds a fresh
                // player. A null mediaUrl becomes an empty URI. Playback starts as soon as
                // preparation finishes.
                val player = remember(message.id) {
                    ExoPlayer.Builder(context).build().apply {
                        setMediaItem(MediaItem.fromUri(message.mediaUrl.orEmpty()))
                        prepare()
                        playWhenReady = true
                    }
                }
                // The effect is keyed on the player, and ExoPlayerReleaser serves as its dispose
                // result, which runs when the dialog closes or the player is replaced.
                DisposableEffect(player) { ExoPlayerReleaser(player) }
                // The factory runs once per view, creating a TextureView and attaching it to the
                // player as its video surface.
                AndroidView(
                    factory = { ctx -> TextureView(ctx).also { player.setVideoTextureView(it) } },
                    modifier = Modifier.fillMaxSize().align(Alignment.Center),
                )
            } else {
                AsyncImage(model = message.mediaUrl, contentDescription = "Media", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
            }
            // The close button is declared after the media, so it is drawn above it in the top-end
            // corner.
            IconButton(onClick = { fullscreenPreviewMessage.value = null }, modifier = Modifier.align(Alignment.TopEnd).padding(12.dp)) {
                Icon(Icons.Default.Close, contentDescription = "Close preview", tint = Color.White)
            }
        }
    }
}

/** Grid of attachment kinds; each tile runs its option's action. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AttachmentBottomSheet(options: List<AttachmentOptionItem>, showAttachmentSheet: MutableState<Boolean>) {
    // Swiping down or tapping outside the sheet sets showAttachmentSheet to false.
    ModalBottomSheet(onDismissRequest = { showAttachmentSheet.value = false }, containerColor = VyomSurfaceElevated) {
        @Suppress("UNCHECKED_CAST")
        LazyVerticalGrid(columns = GridCells.Fixed(4), modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            // Items are keyed by title, so option titles must be unique, because lazy grids reject
            // duplicate keys.
            items(
                count = options.size,
                key = AttachmentItemsKey({ (it as AttachmentOptionItem).title }, options) as (Int) -> Any,
                span = AttachmentItemsSpan({ _, _ -> GridItemSpan(1) }, options),
                contentType = AttachmentItemsContentType(AttachmentItemsNullDefault.INSTANCE, options),
            ) { index ->
                val item = options[index]
                // The clip comes before clickable, so the ripple stays inside the rounded 12 dp
                // tile.
                Column(
                    modifier = Modifier.clip(RoundedCornerShape(12.dp)).clickable(onClick = AttachmentBottomSheetItemClick(item)).padding(4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Each option's colour tints both its icon and the 52 dp circle behind it, the
                    // circle at 20% alpha.
                    Box(Modifier.size(52.dp).clip(CircleShape).background(item.color.copy(alpha = 0.2f)), contentAlignment = Alignment.Center) {
                        Icon(item.icon, contentDescription = null, tint = item.color)
                    }
                    Spacer(Modifier.height(6.dp))
                    Text(item.title, color = VyomTextPrimary, fontSize = 12.sp)
                }
            }
        }
        // The trailing 24 dp spacer adds room below the last row of the grid.
        Spacer(Modifier.height(24.dp))
    }
}

/** Records a voice note with VoiceRecorder; Send hands the file and its length in seconds to onSend. */
@Composable
internal fun VoiceRecordDialog(voiceRecorder: VoiceRecorder, showVoiceRecordDialog: MutableState<Boolean>, onSend: (File, Int) -> Any?) {
    // The context is captured for the toasts shown when starting or stopping the recording fails.
    val context = LocalContext.current
    var seconds by remember { mutableIntStateOf(0) }
    // Recording starts once when the dialog enters composition. If startRecording returns false, a
    // toast is shown, the dialog closes and the timer never starts.
    LaunchedEffect(Unit) {
        if (!voiceRecorder.startRecording()) {
            Toast.makeText(context, "Could not start recording", Toast.LENGTH_SHORT).show()
            showVoiceRecordDialog.value = false
            return@LaunchedEffect
        }
        // The counter ticks once a second until the effect is cancelled, which happens when the
        // dialog leaves composition.
        while (true) {
            delay(1000)
            seconds++
        }
    }
    // The same cancel lambda serves Back, a tap outside and the Cancel button, so every exit other
    // than Send discards the recording.
    val cancel = {
        voiceRecorder.cancelRecording()
        showVoiceRecordDialog.value = false
    }
    ChatDialogSurface(onDismiss = cancel) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.Mic, contentDescription = null, tint = VyomSolarCoral)
            Spacer(Modifier.width(8.dp))
            // The minutes and zero-padded seconds come from the counter. For example, 75 seconds
            // shows "Recording  1:15".
            Text("Recording  %d:%02d".format(seconds / 60, seconds % 60), color = VyomTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        }
        Spacer(Modifier.height(16.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.align(Alignment.End)) {
            TextButton(onClick = cancel) { Text("Cancel", color = VyomTextSecondary) }
            // Send stops the recorder first, then closes the dialog, then hands over the file.
            // maxOf(1, seconds) reports at least 1 second, so a note sent before the first tick is
            // not given length 0. A null file gives a toast instead.
            Button(
                onClick = {
                    val file = voiceRecorder.stopRecording()
                    showVoiceRecordDialog.value = false
                    if (file != null) onSend(file, maxOf(1, seconds)) else Toast.makeText(context, "Recording failed", Toast.LENGTH_SHORT).show()
                },
                colors = ButtonDefaults.buttonColors(containerColor = VyomElectricCyan, contentColor = VyomCosmicCanvas),
            ) { Text("Send") }
        }
    }
}

/** Shell of the contact share dialog; ContactShareDialogContent draws its body. */
@Composable
internal fun ContactShareDialog(content: ContactShareDialogContent, onDismiss: () -> Unit) {
    // The shell has a fixed height of 560 dp. Its body comes from content's invoke inside the
    // Column, and the overlay closes through onDismiss.
    ChatOverlay(onDismiss) {
        Surface(shape = RoundedCornerShape(18.dp), color = VyomSurfaceElevated, modifier = Modifier.fillMaxWidth().height(560.dp)) {
            Column { with(content) { invoke() } }
        }
    }
}

/**
 * Location picker: the device's last known position becomes the selection, which can be sent as a
 * place or shared live for one of the durations.
 */
@Composable
internal fun LocationPickerDialog(
    placeName: MutableState<String>,
    selectedCoords: MutableState<Pair<Double, Double>?>,
    showLocationPicker: MutableState<Boolean>,
    onSend: (String, Double, Double) -> Any?,
    onShareLive: (Int, Double, Double) -> Any?,
) {
    // The context is needed to reach the system location service.
    val context = LocalContext.current
    // The device position is filled in only when nothing is selected yet, so reopening keeps an
    // earlier choice. With no fix available the selection stays null.
    LaunchedEffect(Unit) {
        if (selectedCoords.value == null) {
            lastKnownLocation(context)?.let { selectLocation("Current location", it.latitude, it.longitude, placeName, selectedCoords) }
        }
    }
    ChatDialogSurface(onDismiss = { showLocationPicker.value = false }) {
        DialogTitle("Share Location")
        // The coordinates are read once per composition and shared by the label and every button
        // below.
        val coords = selectedCoords.value
        OutlinedTextField(
            value = placeName.value,
            onValueChange = { placeName.value = it },
            label = { Text("Place name") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(8.dp))
        // The label shows five decimals. For example, a latitude of 12.3456789 shows as 12.34568.
        Text(
            if (coords != null) "%.5f, %.5f".format(coords.first, coords.second) else "Location unavailable",
            color = VyomTextSecondary, fontSize = 12.sp,
        )
        Spacer(Modifier.height(12.dp))
        // A blank place name is sent as "Location". The button is disabled until coordinates
        // exist, and it does not close the dialog itself.
        Button(
            onClick = { coords?.let { onSend(placeName.value.ifBlank { "Location" }, it.first, it.second) } },
            enabled = coords != null,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = VyomElectricCyan, contentColor = VyomCosmicCanvas),
        ) { Text("Send location") }
        Spacer(Modifier.height(8.dp))
        Text("Share live location for", color = VyomTextSecondary, fontSize = 12.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // onShareLive receives the index 0, 1 or 2 for 15 min, 1 hour or 8 hours. Turning that
            // index into a duration is up to the caller.
            listOf("15 min", "1 hour", "8 hours").forEachIndexed { index, label ->
                TextButton(onClick = { coords?.let { onShareLive(index, it.first, it.second) } }, enabled = coords != null) { Text(label) }
            }
        }
    }
}

/**
 * The lint warning is suppressed because a missing permission is handled by catching
 * SecurityException below.
 */
@Suppress("MissingPermission")
private fun lastKnownLocation(context: Context): android.location.Location? {
    // A context that gives no LocationManager yields null.
    val manager = context.getSystemService(Context.LOCATION_SERVICE) as? android.location.LocationManager ?: return null
    return try {
        // The GPS fix is tried first, and the network fix is used only when GPS has none cached.
        // No new location request is made.
        manager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER)
            ?: manager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER)
    } catch (e: SecurityException) {
        // Without location permission the lookup fails quietly, and the picker shows "Location
        // unavailable".
        null
    }
}

/** Four fields describing an event; Share hands them to onSend in EventInfo order. */
@Composable
internal fun EventShareDialog(showEventDialog: MutableState<Boolean>, onSend: (String, String, String, String) -> Any?) {
    // The four fields are local to the dialog, so they start empty every time it opens.
    var title by remember { mutableStateOf("") }
    var date by remember { mutableStateOf("") }
    var time by remember { mutableStateOf("") }
    var location by remember { mutableStateOf("") }
    ChatDialogSurface(onDismiss = { showEventDialog.value = false }) {
        DialogTitle("Share Event")
        OutlinedTextField(value = title, onValueChange = { title = it }, label = { Text("Event title") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(value = date, onValueChange = { date = it }, label = { Text("Date") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(value = time, onValueChange = { time = it }, label = { Text("Time") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(value = location, onValueChange = { location = it }, label = { Text("Location") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        Spacer(Modifier.height(12.dp))
        // Only the title is required. The date, time and location may be empty, all four values
        // are trimmed before sending, and the button leaves showEventDialog unchanged.
        Button(
            onClick = { onSend(title.trim(), date.trim(), time.trim(), location.trim()) },
            enabled = title.isNotBlank(),
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = VyomElectricCyan, contentColor = VyomCosmicCanvas),
        ) { Text("Share Event") }
    }
}
