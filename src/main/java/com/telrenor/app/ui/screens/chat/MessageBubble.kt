/*
 * Renders one chat message as a Compose bubble, together with its long-press menu and reaction
 * chips. MessageBubble builds the row (highlight band, alignment by sender), the bubble header
 * (sender, forwarded tag, reply preview), the body from MessageBody and a footer with pin, edited,
 * time and delivery marks. MessageBody switches on the uppercased content type. Structured types
 * read message.content as JSON through parseJson or parseAs and fall back to placeholder text when
 * parsing fails. Voice notes read shared player state, so only the bubble whose id is active shows
 * progress, and text bodies and captions mark search hits through highlightMatches.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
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
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.google.gson.Gson
import com.telrenor.app.core.theme.VyomAmberWarning
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomEmeraldOnline
import com.telrenor.app.core.theme.VyomSolarCoral
import com.telrenor.app.core.theme.VyomSurfaceElevated
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.core.utils.TimeUtils
import com.telrenor.app.data.models.Message
import org.json.JSONObject

/**
 * These emojis form the top row of the long-press menu, in this order; tapping one passes that
 * exact string to onReact, the same callback the reaction chips under the bubble use.
 */
private val QuickReactions = listOf("👍", "❤️", "😂", "😮", "😢", "🙏")

/**
 * One chat message. A long press opens its menu (reactions, reply, edit, forward, pin, copy,
 * delete); the body is drawn by content type.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun MessageBubble(
    message: Message,
    isMine: Boolean,
    currentUserId: String,
    searchQuery: String,
    isHighlighted: Boolean,
    onReact: (String) -> Unit,
    onEdit: () -> Unit,
    onReply: () -> Unit,
    onForward: () -> Unit,
    onTogglePin: () -> Unit,
    onReplyClick: (String) -> Unit,
    onMediaClick: (Message) -> Unit,
    onCopyToInput: (String) -> Unit,
    onStopLiveLocation: (Message) -> Unit,
    onDelete: () -> Unit,
) {
    // Menu visibility belongs to this bubble alone and survives recomposition; each menu action
    // sets it false before calling out.
    var showMenu by remember { mutableStateOf(false) }
    // A null content type counts as TEXT, and uppercasing makes the match case-insensitive, so
    // "image" and "IMAGE" both reach the IMAGE branch; this value also decides whether Edit and
    // Copy to input appear.
    val type = message.contentType?.uppercase() ?: "TEXT"
    // The highlight tint goes on this full-width outer column, so it spans the whole row and not
    // just the bubble.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (isHighlighted) VyomElectricCyan.copy(alpha = 0.15f) else Color.Transparent)
            .padding(horizontal = 8.dp, vertical = 2.dp),
        horizontalAlignment = if (isMine) Alignment.End else Alignment.Start,
    ) {
        Box {
            // The bubble is capped at 290dp wide; combinedClickable gets an empty onClick, so a
            // tap does nothing and only a long press opens the menu.
            Column(
                modifier = Modifier
                    .widthIn(max = 290.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(if (isMine) VyomElectricCyan.copy(alpha = 0.22f) else VyomSurfaceElevated)
                    .combinedClickable(onClick = {}, onLongClick = { showMenu = true })
                    .padding(horizontal = 10.dp, vertical = 7.dp),
            ) {
                // The sender name is shown only on other people's messages and is skipped when
                // blank; the !! rests on the check just above.
                if (!isMine && !message.senderDisplayName.isNullOrBlank()) {
                    Text(message.senderDisplayName!!, color = VyomElectricCyan, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                }
                if (message.isForwarded) {
                    Text("Forwarded", color = VyomTextSecondary, fontSize = 11.sp, fontStyle = FontStyle.Italic)
                }
                // Tapping the quoted message passes its id to onReplyClick.
                message.replyTo?.let { reply ->
                    Column(
                        modifier = Modifier
                            .padding(bottom = 4.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(VyomCosmicCanvas.copy(alpha = 0.5f))
                            .clickable { onReplyClick(reply.id) }
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                    ) {
                        // Label order: "You" when the quoted sender is the current user, else
                        // display name, then username, then "Message".
                        Text(
                            if (reply.senderId == currentUserId) "You" else reply.senderDisplayName ?: reply.senderUsername ?: "Message",
                            color = VyomElectricCyan, fontSize = 11.sp, fontWeight = FontWeight.SemiBold,
                        )
                        // A deleted quote shows fixed text; otherwise the content is shown, and
                        // when content is null the type name stands in, such as "IMAGE".
                        Text(
                            if (reply.isDeleted) "Message deleted" else reply.content ?: reply.contentType,
                            color = VyomTextSecondary, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
                MessageBody(message, type, isMine, searchQuery, onMediaClick, onStopLiveLocation)
                Row(
                    modifier = Modifier.align(Alignment.End),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    if (message.isPinned) {
                        Icon(Icons.Default.PushPin, contentDescription = "Pinned", tint = VyomTextSecondary, modifier = Modifier.size(11.dp))
                    }
                    if (message.isEdited) Text("edited", color = VyomTextSecondary, fontSize = 10.sp, fontStyle = FontStyle.Italic)
                    Text(TimeUtils.formatMessageTime(message.createdAt), color = VyomTextSecondary, fontSize = 10.sp)
                    // Delivery marks appear only on own messages: READ gives a cyan double check,
                    // SENDING a clock, FAILED "Not sent", and any other status, null included, a
                    // single grey check.
                    if (isMine) {
                        when (message.status) {
                            "READ" -> Text("✓✓", color = VyomElectricCyan, fontSize = 10.sp)
                            "SENDING" -> Text("🕓", fontSize = 9.sp)
                            "FAILED" -> Text("Not sent", color = VyomSolarCoral, fontSize = 10.sp)
                            else -> Text("✓", color = VyomTextSecondary, fontSize = 10.sp)
                        }
                    }
                }
            }
            // The menu sits in the same Box as the bubble, so it is anchored to the bubble.
            DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }, modifier = Modifier.background(VyomSurfaceElevated)) {
                Row(modifier = Modifier.padding(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(2.dp)) {
                    QuickReactions.forEach { emoji ->
                        Text(
                            emoji,
                            fontSize = 20.sp,
                            modifier = Modifier
                                .clip(CircleShape)
                                .clickable {
                                    showMenu = false
                                    onReact(emoji)
                                }
                                .padding(4.dp),
                        )
                    }
                }
                MenuEntry("Reply") { showMenu = false; onReply() }
                // Edit is offered only for own TEXT messages; Copy to input only for TEXT and
                // passes "" when content is null.
                if (isMine && type == "TEXT") MenuEntry("Edit") { showMenu = false; onEdit() }
                MenuEntry("Forward") { showMenu = false; onForward() }
                MenuEntry(if (message.isPinned) "Unpin" else "Pin") { showMenu = false; onTogglePin() }
                if (type == "TEXT") MenuEntry("Copy to input") { showMenu = false; onCopyToInput(message.content.orEmpty()) }
                MenuEntry("Delete") { showMenu = false; onDelete() }
            }
        }
        // Reactions are counted per emoji string, in first-seen order: entries 👍, ❤️, 👍 give chips
        // "👍 2" then "❤️". Tapping a chip calls onReact with that emoji.
        val reactions = message.reactions.orEmpty()
        if (reactions.isNotEmpty()) {
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp), modifier = Modifier.padding(top = 2.dp)) {
                reactions.groupingBy { it.reaction }.eachCount().forEach { (emoji, count) ->
                    Text(
                        if (count > 1) "$emoji $count" else emoji,
                        fontSize = 12.sp,
                        color = VyomTextPrimary,
                        modifier = Modifier
                            .clip(RoundedCornerShape(10.dp))
                            .background(VyomSurfaceElevated)
                            .clickable { onReact(emoji) }
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                    )
                }
            }
        }
    }
}

@Composable
private fun MenuEntry(label: String, onClick: () -> Unit) {
    DropdownMenuItem(text = { Text(label, color = VyomTextPrimary) }, onClick = onClick)
}

@Composable
private fun MessageBody(
    message: Message,
    type: String,
    isMine: Boolean,
    searchQuery: String,
    onMediaClick: (Message) -> Unit,
    onStopLiveLocation: (Message) -> Unit,
) {
    // The context is read here because DOCUMENT and LOCATION open URIs from their click handlers.
    val context = LocalContext.current
    when (type) {
        "IMAGE" -> {
            // The thumbnail is preferred and the full mediaUrl used only when it is null; the
            // image is cropped to a 220dp square.
            AsyncImage(
                model = message.mediaThumbnailUrl ?: message.mediaUrl,
                contentDescription = "Photo",
                modifier = Modifier.size(220.dp).clip(RoundedCornerShape(12.dp)).clickable { onMediaClick(message) },
                contentScale = ContentScale.Crop,
            )
            Caption(message, searchQuery)
        }
        "VIDEO" -> {
            // Video shows the thumbnail on black with a play icon over it; the tap hands the whole
            // message to onMediaClick.
            Box(
                modifier = Modifier.size(220.dp, 160.dp).clip(RoundedCornerShape(12.dp)).background(Color.Black).clickable { onMediaClick(message) },
                contentAlignment = Alignment.Center,
            ) {
                AsyncImage(model = message.mediaThumbnailUrl, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                Icon(Icons.Default.PlayArrow, contentDescription = "Play video", tint = Color.White, modifier = Modifier.size(40.dp))
            }
            Caption(message, searchQuery)
        }
        "VOICE", "AUDIO" -> VoiceNoteBody(message)
        "DOCUMENT" -> {
            // A tap opens mediaUrl through openUri, which does nothing when the URL is null or
            // blank.
            Row(
                modifier = Modifier.clickable { openUri(context, message.mediaUrl) },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Default.Description, contentDescription = null, tint = VyomElectricCyan, modifier = Modifier.size(28.dp))
                Spacer(Modifier.width(8.dp))
                Column {
                    // The content holds the document name; blank or null content shows "Document".
                    Text(message.content?.ifBlank { null } ?: "Document", color = VyomTextPrimary, fontSize = 14.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                    // Size is rounded up to whole KB: 1 byte gives 1 KB, 1024 gives 1 KB, 1025
                    // gives 2 KB, 0 gives 0 KB.
                    message.mediaSizeBytes?.let { Text("${(it + 1023) / 1024} KB", color = VyomTextSecondary, fontSize = 11.sp) }
                }
            }
        }
        "LOCATION" -> {
            // When content is not valid JSON, json is null and both coordinates fall back to 0.0.
            val json = parseJson(message.content)
            val lat = json?.optDouble("latitude") ?: 0.0
            val lng = json?.optDouble("longitude") ?: 0.0
            // The geo URI carries the point twice, as position and as query, for example
            // geo:12.5,77.6?q=12.5,77.6.
            Row(
                modifier = Modifier.clickable { openUri(context, "geo:$lat,$lng?q=$lat,$lng") },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Default.Place, contentDescription = null, tint = VyomSolarCoral, modifier = Modifier.size(28.dp))
                Spacer(Modifier.width(8.dp))
                Column {
                    Text(json?.optString("name")?.ifBlank { null } ?: "Location", color = VyomTextPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    Text("%.5f, %.5f".format(lat, lng), color = VyomTextSecondary, fontSize = 11.sp)
                }
            }
        }
        "LIVE_LOCATION" -> {
            val json = parseJson(message.content)
            val lat = json?.optDouble("latitude") ?: 0.0
            val lng = json?.optDouble("longitude") ?: 0.0
            // Live only if the JSON parsed, isLive is true and expiresAt is still ahead; a missing
            // expiresAt defaults to Long.MAX_VALUE and never expires. An expiresAt one second ago
            // gives "Live location ended", a grey icon and no stop button. The check is re-run
            // only when this recomposes.
            val live = json != null && json.optBoolean("isLive") && json.optLong("expiresAt", Long.MAX_VALUE) > System.currentTimeMillis()
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Place, contentDescription = null, tint = if (live) VyomEmeraldOnline else VyomTextSecondary, modifier = Modifier.size(28.dp))
                Spacer(Modifier.width(8.dp))
                Column {
                    Text(if (live) "Live location" else "Live location ended", color = VyomTextPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    Text("%.5f, %.5f".format(lat, lng), color = VyomTextSecondary, fontSize = 11.sp)
                }
            }
            // Only the sender can stop a share, and only while it is live.
            if (isMine && live) {
                TextButton(onClick = { onStopLiveLocation(message) }) { Text("Stop sharing", color = VyomSolarCoral) }
            }
        }
        "CONTACT" -> {
            // optString yields "" for a missing key, and orEmpty covers a failed parse, so the
            // contact lines may show empty.
            val json = parseJson(message.content)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Person, contentDescription = null, tint = Color(0xFF2979FF), modifier = Modifier.size(28.dp))
                Spacer(Modifier.width(8.dp))
                Column {
                    Text(json?.optString("name").orEmpty(), color = VyomTextPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    Text(json?.optString("phone").orEmpty(), color = VyomTextSecondary, fontSize = 12.sp)
                }
            }
        }
        "EVENT" -> {
            // Gson maps the content onto EventInfo; malformed JSON gives null and the card shows
            // "Event" with empty details.
            val event = parseAs(message.content, EventInfo::class.java)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Event, contentDescription = null, tint = VyomAmberWarning, modifier = Modifier.size(28.dp))
                Spacer(Modifier.width(8.dp))
                Column {
                    Text(event?.title ?: "Event", color = VyomTextPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    // Blank or null parts are dropped before joining: date "Fri" with time ""
                    // shows just "Fri".
                    Text(listOfNotNull(event?.date, event?.time).filter { it.isNotBlank() }.joinToString(" • "), color = VyomTextSecondary, fontSize = 12.sp)
                    // The !! rests on the non-blank check in the same condition.
                    if (!event?.location.isNullOrBlank()) Text(event!!.location, color = VyomTextSecondary, fontSize = 12.sp)
                }
            }
        }
        "CATALOGUE" -> {
            // Same pattern for CatalogueInfo: a failed parse shows "Item" and an empty price line.
            val item = parseAs(message.content, CatalogueInfo::class.java)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.ShoppingBag, contentDescription = null, tint = VyomElectricCyan, modifier = Modifier.size(28.dp))
                Spacer(Modifier.width(8.dp))
                Column {
                    Text(item?.title ?: "Item", color = VyomTextPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    Text(item?.price.orEmpty(), color = VyomEmeraldOnline, fontSize = 12.sp)
                    if (!item?.description.isNullOrBlank()) Text(item!!.description, color = VyomTextSecondary, fontSize = 12.sp)
                }
            }
        }
        else -> Text(highlightMatches(message.content.orEmpty(), searchQuery), color = VyomTextPrimary, fontSize = 15.sp)
    }
}

@Composable
private fun Caption(message: Message, searchQuery: String) {
    // Media captions appear only when content is not blank.
    val text = message.content.orEmpty()
    if (text.isNotBlank()) {
        Text(highlightMatches(text, searchQuery), color = VyomTextPrimary, fontSize = 14.sp, modifier = Modifier.padding(top = 4.dp))
    }
}

/** Play/pause button and progress of a voice note, driven by the shared VoiceNotePlayerManager. */
@Composable
private fun VoiceNoteBody(message: Message) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The play action is rebuilt only when the message changes, not on every recomposition.
    val onPlay = remember(message) { PlayMediaAction(message, context, scope) }
    // Player state is shared by all bubbles; only the one whose id equals the active id shows
    // pause and live progress.
    val isActive = VoiceNotePlayerManager.activeMessageIdState.value == message.id
    val isPlaying = isActive && VoiceNotePlayerManager.isPlayingState.value
    val total = VoiceNotePlayerManager.totalDurationMsState.value
    val position = VoiceNotePlayerManager.currentPositionMsState.value
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.width(230.dp)) {
        IconButton(onClick = onPlay, modifier = Modifier.size(36.dp)) {
            Icon(
                if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                contentDescription = if (isPlaying) "Pause voice note" else "Play voice note",
                tint = VyomElectricCyan,
            )
        }
        // Progress is position over total, clamped to 0..1, so 15000 of 60000 ms gives 0.25; an
        // inactive bubble or a zero total shows 0 and never divides by zero.
        LinearProgressIndicator(
            progress = { if (isActive && total > 0) (position.toFloat() / total).coerceIn(0f, 1f) else 0f },
            modifier = Modifier.weight(1f).height(3.dp),
            color = VyomElectricCyan,
        )
        Spacer(Modifier.width(8.dp))
        // An active note shows elapsed seconds from the player; otherwise the stored duration, or
        // 0 when unknown. 75 seconds prints "1:15".
        val seconds = if (isActive && total > 0) (position / 1000).toInt() else message.mediaDurationSeconds ?: 0
        Text("%d:%02d".format(seconds / 60, seconds % 60), color = VyomTextSecondary, fontSize = 11.sp)
    }
}

/**
 * The full text is appended first and styles are laid over each case-insensitive match; a blank
 * query leaves it unstyled.
 */
private fun highlightMatches(text: String, query: String): AnnotatedString = buildAnnotatedString {
    append(text)
    if (query.isBlank()) return@buildAnnotatedString
    var start = text.indexOf(query, ignoreCase = true)
    while (start >= 0) {
        addStyle(SpanStyle(background = VyomAmberWarning.copy(alpha = 0.5f), color = Color.Black), start, start + query.length)
        // Each search resumes at the end of the previous match, so matches never overlap: query
        // "aa" in "aaa" marks only the first two characters.
        start = text.indexOf(query, start + query.length, ignoreCase = true)
    }
}

/**
 * Null content becomes an empty string, which JSONObject rejects, so both null and malformed
 * content yield null.
 */
private fun parseJson(content: String?): JSONObject? = try { JSONObject(content ?: "") } catch (_: Exception) { null }

/**
 * Parse errors are caught and give null, so callers only need to handle a null result.
 */
private fun <T> parseAs(content: String?, type: Class<T>): T? = try { Gson().fromJson(content, type) } catch (_: Exception) { null }

/**
 * A null or blank URI is ignored; NEW_TASK lets the start work from a context that is not an
 * Activity, and any failure to start, such as no app handling the URI, is swallowed with no
 * message.
 */
private fun openUri(context: android.content.Context, uri: String?) {
    if (uri.isNullOrBlank()) return
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (_: Exception) {
    }
}
