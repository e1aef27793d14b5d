/*
 * Compose pieces for the chat screen's input area and top bar: the edit and reply bars above the
 * input, the strip of pending attachments, the search field with its back button, and the pinned
 * message banner. Each one reads caller-owned MutableState while composing and writes back to it
 * from click handlers. Closing a bar or leaving search therefore only changes state, and the
 * caller decides what is shown next. The edit and reply bars share the InputContextBar layout.
 * messagePreviewText supplies the one-line summary that the reply bar, the pinned banner and the
 * delete dialog show.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomSurfaceElevated
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.core.theme.VyomTextTertiary
import com.telrenor.app.data.models.Message
import kotlinx.coroutines.CoroutineScope
import android.content.Context

/** Bar above the input while a message is being edited; the close button leaves edit mode. */
@Composable
internal fun ChatScreenEditingBar(editingMessageState: MutableState<Message?>, inputTextState: MutableState<String>) {
    // The bar stays composed while it animates out, after the state is already null.
    val msg = editingMessageState.value
    // A null message gives an empty preview. Closing clears the input text as well as the edited
    // message, so the field is empty once edit mode ends.
    InputContextBar(
        label = "Editing message",
        preview = msg?.content.orEmpty(),
        onClose = {
            editingMessageState.value = null
            inputTextState.value = ""
        },
        closeIcon = { CancelEditIcon() },
    )
}

/** Bar above the input naming the message being answered; the close button drops the reply. */
@Composable
internal fun ChatScreenReplyBar(replyingToMessageState: MutableState<Message?>, currentUserId: String) {
    // The value is read during composition, so the bar redraws whenever the reply target changes.
    val msg = replyingToMessageState.value
    // The elvis binds to senderDisplayName only. Your own message gives "You", a message with no
    // display name gives "message", and a null message also gives "message", because a null
    // senderId never equals the non-null currentUserId.
    val sender = if (msg?.senderId == currentUserId) "You" else msg?.senderDisplayName ?: "message"
    // The preview goes through messagePreviewText, so a reply to a photo shows "📷 Photo" rather
    // than the raw content.
    InputContextBar(
        label = "Replying to $sender",
        preview = msg?.let { messagePreviewText(it) }.orEmpty(),
        onClose = { replyingToMessageState.value = null },
        closeIcon = { CancelReplyIcon() },
    )
}

/**
 * Shared layout of the edit and reply bars: an accent stripe, a label over a one-line preview, and
 * a close button whose icon the caller supplies.
 */
@Composable
private fun InputContextBar(label: String, preview: String, onClose: () -> Unit, closeIcon: @Composable () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(VyomSurfaceElevated)
            .padding(start = 14.dp, end = 4.dp, top = 6.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The accent stripe is 3 by 32 dp with slightly rounded ends.
        Box(Modifier.width(3.dp).height(32.dp).background(VyomElectricCyan, RoundedCornerShape(2.dp)))
        Spacer(Modifier.width(8.dp))
        // weight(1f) gives the text column the leftover width, so a long preview is cut with an
        // ellipsis instead of pushing the close button out of the row.
        Column(Modifier.weight(1f)) {
            Text(label, color = VyomElectricCyan, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            Text(preview, color = VyomTextSecondary, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // The closeIcon slot lets each bar use its own icon, while the tap always runs onClose.
        IconButton(onClick = onClose) { closeIcon() }
    }
}

/** One line that stands for a message in bars and quotes: its text, or its kind for media. */
internal fun messagePreviewText(message: Message): String = when (message.contentType?.uppercase()) {
    "IMAGE" -> "📷 Photo"
    "VIDEO" -> "🎬 Video"
    "VOICE", "AUDIO" -> "🎤 Voice note"
    "DOCUMENT" -> "📄 " + (message.content ?: "Document")
    "LOCATION", "LIVE_LOCATION" -> "📍 Location"
    "CONTACT" -> "👤 Contact"
    "EVENT" -> "📅 Event"
    else -> message.content.orEmpty()
}

/** Pending attachments above the input, each removable, ending with a "+" tile that reopens the sheet. */
@Composable
internal fun ChatScreenAttachmentStrip(
    pendingAttachmentsState: MutableState<List<PendingAttachment>>,
    showAttachmentSheetState: MutableState<Boolean>,
) {
    // The list is read once per composition, and each index in the item lambda refers to this
    // snapshot.
    val list = pendingAttachmentsState.value
    LazyRow(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Items are keyed by attachment id, so removing one keeps the composed state of the
        // others. Ids must be unique within the list, because lazy lists reject duplicate keys.
        items(
            count = list.size,
            key = PendingAttachmentKeyAt<PendingAttachment>({ it.id }, list),
            contentType = PendingAttachmentContentTypeAt<PendingAttachment>(NullPendingAttachmentContentType, list),
        ) { index ->
            val item = list[index]
            Box(Modifier.size(64.dp)) {
                // The type is matched exactly and case-sensitively, unlike messagePreviewText. Any
                // other type, including a lowercase "image", gets the generic file tile.
                if (item.type == "IMAGE" || item.type == "VIDEO") {
                    AsyncImage(
                        model = item.uri,
                        contentDescription = item.name ?: item.type,
                        modifier = Modifier.size(64.dp).clip(RoundedCornerShape(10.dp)).background(VyomSurfaceElevated),
                        contentScale = ContentScale.Crop,
                    )
                } else {
                    // The file tile shows an icon with the name, or the type when the name is
                    // null, cut to one 9 sp line.
                    Column(
                        modifier = Modifier.size(64.dp).clip(RoundedCornerShape(10.dp)).background(VyomSurfaceElevated).padding(4.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center,
                    ) {
                        Icon(Icons.Default.Description, contentDescription = null, tint = VyomElectricCyan, modifier = Modifier.size(22.dp))
                        Text(item.name ?: item.type, color = VyomTextSecondary, fontSize = 9.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }
                // The remove badge is drawn last so it sits over the thumbnail in the top-end
                // corner. Its click handler receives the shared attachment state and this item.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .size(20.dp)
                        .clip(CircleShape)
                        .background(Color.Black.copy(alpha = 0.6f))
                        .clickable(onClick = RemoveAttachmentAction(pendingAttachmentsState, item)),
                    contentAlignment = Alignment.Center,
                ) {
                    // The close glyph is 12 dp inside the 20 dp dark circle.
                    Icon(Icons.Default.Close, contentDescription = "Remove attachment", tint = Color.White, modifier = Modifier.size(12.dp))
                }
            }
        }
        // The trailing tile is always appended, even when no attachments are pending.
        item {
            with(AttachmentButton(showAttachmentSheetState)) { Content() }
        }
    }
}

/** Search field of the top bar in search mode. */
@Composable
internal fun SearchTitle(searchQuery: MutableState<String>) {
    // The query is written on every keystroke. Transparent container colours let the field blend
    // into the top bar.
    TextField(
        value = searchQuery.value,
        onValueChange = { searchQuery.value = it },
        placeholder = { Text("Search messages", color = VyomTextTertiary, fontSize = 14.sp) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
        colors = TextFieldDefaults.colors(
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            focusedTextColor = VyomTextPrimary,
            unfocusedTextColor = VyomTextPrimary,
        ),
    )
}

/** Leaves search mode, clearing the query and the match highlight. */
@Composable
internal fun SearchNavigationIcon(
    isSearchActive: MutableState<Boolean>,
    searchQuery: MutableState<String>,
    highlightedMessageId: MutableState<String?>,
) {
    // All three states are reset together, so the next search starts empty and no message stays
    // highlighted from the last match.
    IconButton(onClick = {
        isSearchActive.value = false
        searchQuery.value = ""
        highlightedMessageId.value = null
    }) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Close search")
    }
}

/** Banner for the newest pinned message: tapping it scrolls there, the close icon unpins it. */
@Composable
internal fun PinnedMessageBanner(
    pinned: Message,
    scope: CoroutineScope,
    highlightedMessageId: MutableState<String?>,
    listState: LazyListState,
    messages: MutableState<List<Message>>,
    apiClient: ApiClient,
    context: Context,
) {
    // clickable comes before padding, so the padded edges also respond to taps. The handler is
    // built from the scope, list state, messages and highlight state.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(VyomCosmicCanvas)
            .clickable(onClick = PinnedMessageClick(scope, highlightedMessageId, pinned, listState, messages))
            .padding(start = 14.dp, end = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The pin icon has no content description because the label text beside it names the
        // banner.
        Icon(Icons.Default.PushPin, contentDescription = null, tint = VyomElectricCyan, modifier = Modifier.size(15.dp))
        Spacer(Modifier.width(8.dp))
        Column(Modifier.weight(1f)) {
            Text("Pinned message", color = VyomElectricCyan, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
            Text(messagePreviewText(pinned), color = VyomTextPrimary, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // The icon button handles its own taps and uses a separate action from the row. That
        // action receives apiClient and context in addition to the message list.
        IconButton(onClick = PinMessageAction(pinned, scope, messages, apiClient, context)) { UnpinIcon() }
    }
}
