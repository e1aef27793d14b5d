/*
 * Builds the pieces of a channel screen: the top bar title, the back and action icons, the
 * pending-media strip and send icon of the post composer, a routine that publishes posts, and two
 * cards for the info dialog. The pieces share state through MutableState objects the caller owns.
 * The title and the info icon both set showInfoDialog to true. pendingMediaUris feeds both the
 * preview strip and the placeholder text. isPosting switches the send icon to a spinner until
 * publishPost sets it back to false. publishPost runs inside a coroutine: it uploads and posts the
 * picked files in order and puts each created post at the front of posts.
 */
package com.telrenor.app.ui.screens.channels

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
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
import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomSurfaceContainer
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.core.theme.VyomTextTertiary
import com.telrenor.app.core.utils.MediaUploadHelper
import com.telrenor.app.core.utils.uploadMediaFromUri
import com.telrenor.app.data.models.Channel
import com.telrenor.app.data.models.ChannelPost
import com.telrenor.app.ui.components.AvatarView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Title of the channel top bar: avatar, name and subscriber count; a tap opens the info dialog.
@Composable
internal fun ChannelTitle(showInfoDialog: MutableState<Boolean>, channel: MutableState<Channel>) {
    // Only this Row takes the tap. Because channel.value is read here, assigning a new Channel to
    // the state redraws the title.
    Row(
        modifier = Modifier.clickable { showInfoDialog.value = true },
        verticalAlignment = Alignment.CenterVertically
    ) {
        AvatarView(name = channel.value.name, avatarUrl = channel.value.avatarUrl, size = 36.dp)
        Spacer(modifier = Modifier.width(10.dp))
        Column {
            Text(text = channel.value.name, fontSize = 16.sp, fontWeight = FontWeight.Bold, color = VyomTextPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(text = "${channel.value.subscriberCount} subscribers", fontSize = 12.sp, color = VyomTextSecondary)
        }
    }
}

@Composable
internal fun ChannelNavigationIcon(onBackClick: () -> Unit) {
    IconButton(onClick = onBackClick) {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = VyomTextPrimary)
    }
}

// Search is not offered yet; it only says so.
@Composable
internal fun RowScope.ChannelActions(context: Context, channel: MutableState<Channel>, showInfoDialog: MutableState<Boolean>) {
    IconButton(onClick = { android.widget.Toast.makeText(context, "Channel Search coming soon!", android.widget.Toast.LENGTH_SHORT).show() }) {
        Icon(imageVector = Icons.Default.Search, contentDescription = "Search", tint = VyomTextSecondary)
    }
    // This sets the same flag as a tap on the title, so both open the same dialog.
    IconButton(onClick = { showInfoDialog.value = true }) {
        Icon(imageVector = Icons.Default.Info, contentDescription = "Channel Info", tint = VyomTextSecondary)
    }
}

@Composable
internal fun ChannelScreenCloseIcon() {
    Icon(imageVector = Icons.Default.Close, contentDescription = "Close", tint = Color.White)
}

// Row of the files waiting to be posted, each removable, with a tile to pick more.
@Composable
internal fun AnimatedVisibilityScope.PendingMediaPreview(
    mediaPickerLauncher: ManagedActivityResultLauncher<String, List<@JvmSuppressWildcards Uri>>,
    pendingMediaUris: MutableState<List<Uri>>
) {
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Keys are the URI strings, so each preview keeps its identity when another one is
        // removed. LazyRow needs unique keys, so the list must hold each URI only once.
        items(pendingMediaUris.value, key = { it.toString() }, contentType = PendingMediaNullContentType) { uri ->
            Box(modifier = Modifier.size(64.dp).clip(RoundedCornerShape(10.dp)).background(VyomSurfaceContainer)) {
                AsyncImage(model = uri, contentDescription = "Pending media", modifier = Modifier.size(64.dp), contentScale = ContentScale.Crop)
                // The badge is drawn after the image inside the Box, so it sits on top in the
                // top-right corner. Its click handler is built from the list state and this uri.
                Box(
                    modifier = Modifier.align(Alignment.TopEnd).padding(2.dp).size(20.dp).clip(CircleShape)
                        .background(Color.Black.copy(alpha = 0.6f)).clickable(onClick = RemovePendingMediaUri(pendingMediaUris, uri)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(imageVector = Icons.Default.Close, contentDescription = "Remove", tint = Color.White, modifier = Modifier.size(14.dp))
                }
            }
        }
        // The picker tile is its own item after all the previews, so it stays last and still shows
        // when the list is empty.
        item { ChannelMediaPickerItem(mediaPickerLauncher) }
    }
}

@Composable
internal fun PickMediaIcon() {
    Icon(imageVector = Icons.Default.AttachFile, contentDescription = "Attach", tint = VyomElectricCyan)
}

@Composable
internal fun PostTextPlaceholder(pendingMediaUris: MutableState<List<Uri>>) {
    // The hint depends only on whether files are waiting. With one or more files it asks for a
    // caption, which publishPost sends with the first file.
    Text(
        text = if (pendingMediaUris.value.isNotEmpty()) "Add a caption..." else "Broadcast a message...",
        color = VyomTextTertiary,
        fontSize = 14.sp
    )
}

@Composable
internal fun SendPostIcon(canSend: Boolean, isPosting: MutableState<Boolean>) {
    // While a post is being sent the icon becomes a spinner. canSend only changes the tint of the
    // Send icon; it disables nothing here.
    if (isPosting.value) {
        CircularProgressIndicator(modifier = Modifier.size(22.dp), color = VyomElectricCyan, strokeWidth = 2.dp)
    } else {
        Icon(imageVector = Icons.AutoMirrored.Filled.Send, contentDescription = "Send", tint = if (canSend) VyomElectricCyan else VyomTextTertiary)
    }
}

/**
 * Uploads each picked file and publishes one post per file, the text going with the first; with
 * no files it publishes one text post. Each post the server returns goes to the front of posts.
 */
internal suspend fun publishPost(
    uris: List<Uri>,
    context: Context,
    text: String,
    apiClient: ApiClient,
    channelId: String,
    sessionManager: SessionManager,
    posts: MutableState<List<ChannelPost>>,
    isPosting: MutableState<Boolean>
) {
    try {
        // ifEmpty turns "no files" into one null target, so the same loop sends a single text
        // post. For example, two URIs give two rounds of the loop and none gives one.
        val targets: List<Uri?> = uris.ifEmpty { listOf(null) }
        // Targets are handled one after another, and each upload finishes before its post is made.
        // Since every created post is put at the front, picks A then B leave B first in posts,
        // then A.
        targets.forEachIndexed { i, uri ->
            val draftText = if (i == 0) text else ""
            // If the upload fails, mediaUrl is null and the post still goes out with its text.
            val upload = uri?.let { MediaUploadHelper.uploadMediaFromUri(context, apiClient, sessionManager.getServerUrl(), it, null).getOrNull() }
            // upload is null both for a text-only target and for a failed upload, so mediaUrl is
            // null in both cases.
            val mediaUrl = upload?.url
            // Every file after the first has blank text, so a failed upload there is skipped. The
            // first target is skipped only if its text is blank too, which includes a blank text
            // post with no files; that case shows the same upload message.
            if (mediaUrl == null && draftText.isBlank()) {
                Toast.makeText(context, "Media upload failed", Toast.LENGTH_SHORT).show()
                // return@forEachIndexed ends only this round, so later files are still uploaded
                // and posted.
                return@forEachIndexed
            }
            // Example: draft "hi" with no files gives content "hi", no media URLs and TEXT. A blank
            // draft with an uploaded file gives no content, one URL and the upload's media type.
            val postReq = buildMap<String, Any> {
                // A blank draft leaves out the content key entirely rather than sending an empty
                // string.
                draftText.ifBlank { null }?.let { put("content", it) }
                put("mediaUrls", mediaUrl?.let { listOf(it) } ?: emptyList<String>())
                put("contentType", upload?.mediaType ?: "TEXT")
            }
            // An exception from this call or from the upload leaves the loop for the catch, so the
            // remaining targets are not posted.
            val postRes = apiClient.apiService.createChannelPost(channelId, postReq)
            // created is null when the body or its post is missing; the check below treats that as
            // a failure even with a successful status.
            val created = postRes.body()?.post
            if (postRes.isSuccessful && created != null) {
                // The server's post goes to the front, keeping the newest-first order.
                if (posts.value.none { it.id == created.id }) posts.value = listOf(created) + posts.value
            } else {
                // Retrofit's body() is null for a non-2xx response, so the fixed message appears
                // then. The server's error text shows only for a 2xx body that carries no post.
                Toast.makeText(context, postRes.body()?.error ?: "Failed to publish", Toast.LENGTH_SHORT).show()
            }
        }
    } catch (e: Exception) {
        // e.message can be null, which shows as "Error: null".
        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
    } finally {
        // In finally, so a thrown upload or post error still ends the busy state.
        isPosting.value = false
    }
}

// Info dialog card with the channel description.
@Composable
internal fun LazyItemScope.ChannelDescriptionItem(description: String) {
    // Plain card of the info dialog: a small label above the description text, with no click
    // handling.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = VyomSurfaceContainer,
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(text = "Description", fontSize = 12.sp, fontWeight = FontWeight.SemiBold, color = VyomTextTertiary)
            Spacer(Modifier.height(6.dp))
            Text(text = description, fontSize = 14.sp, color = VyomTextPrimary)
        }
    }
}

// Info dialog row with the mute switch; isMuted is true when notifications are off.
@Composable
internal fun LazyItemScope.ChannelSettingsItem(
    scope: CoroutineScope,
    apiClient: ApiClient,
    channel: Channel,
    context: Context,
    isMuted: MutableState<Boolean>,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = VyomSurfaceContainer,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = "Mute notifications", modifier = Modifier.weight(1f), fontSize = 14.sp, color = VyomTextPrimary)
            // The switch moves at once, and the server call runs afterwards in scope. Nothing here
            // sets isMuted back if that call fails. Each toggle launches its own call.
            Switch(
                checked = isMuted.value,
                onCheckedChange = { muted ->
                    isMuted.value = muted
                    scope.launch { toggleChannelNotifications(apiClient, channel, muted, context) }
                },
                colors = SwitchDefaults.colors(checkedTrackColor = VyomElectricCyan)
            )
        }
    }
}
