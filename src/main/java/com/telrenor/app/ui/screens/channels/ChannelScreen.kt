/*
 * Shows one broadcast channel: a header, a list of posts, a composer at the bottom, and dialogs
 * for quick reactions, fullscreen images and channel info. ChannelScreen holds all screen state in
 * remembered Compose state. It fills that state from a REST fetch and from live websocket events.
 * It updates the state in place after each successful subscribe, send, react, pin or delete call.
 * ChannelPostItem only draws a single post and passes user actions back up as callbacks, so every
 * network call and list change happens in the handlers ChannelScreen's pieces hand it.
 */
package com.telrenor.app.ui.screens.channels

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddReaction
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.InsertDriveFile
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomBorder
import com.telrenor.app.core.theme.VyomError
import com.telrenor.app.core.theme.VyomSurfaceContainer
import com.telrenor.app.core.theme.VyomSurfaceElevated
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.core.theme.VyomTextTertiary
import com.telrenor.app.data.models.Channel
import com.telrenor.app.data.models.ChannelPost
import com.telrenor.app.realtime.VyomRealtimeEvent
import com.telrenor.app.realtime.VyomWebSocketManager
import com.telrenor.app.ui.components.AvatarView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Owns the channel and the post list for one channelId. Every mutation reassigns `posts` or
 * `channel` to a new value, so Compose recomposes. Requests run in the composition-scoped
 * coroutine scope, so they are cancelled when the screen leaves composition. Failures are caught
 * and dropped, and the screen keeps whatever state it already had.
 */
@Composable
fun ChannelScreen(
    channelId: String,
    channelName: String? = null,
    channelAvatar: String? = null,
    apiClient: ApiClient,
    sessionManager: SessionManager,
    webSocketManager: VyomWebSocketManager,
    onBackClick: () -> Unit
) {
    // The Android context is needed for the media upload request, the toast and nothing else here.
    val context = LocalContext.current
    // This scope is tied to this composition and is used by every click handler that calls the
    // API.
    val scope = rememberCoroutineScope()
    // Remembered so the list keeps its scroll position across recompositions.
    val listState = rememberLazyListState()

    // Starts as a placeholder built from the navigation arguments, with "Channel" as the name
    // fallback. The header can draw at once, and the fetched Channel replaces this value later.
    val channelState = remember {
        mutableStateOf(
            Channel(
                id = channelId,
                name = channelName ?: "Channel",
                avatarUrl = channelAvatar
            )
        )
    }
    var channel by channelState
    // Kept newest-first: index 0 is always the most recent post. Websocket events, sends and the
    // server list all rely on that order.
    val postsState = remember { mutableStateOf<List<ChannelPost>>(emptyList()) }
    var posts by postsState
    // Starts true so the spinner shows until the first refreshData finishes. It is never set back
    // to true, so later refreshes update the screen without a spinner.
    val isLoadingState = remember { mutableStateOf(true) }
    var isLoading by isLoadingState
    // Marks a post send in progress; it is passed to the bottom bar as
    // isPostingState.
    val isSendingPost = remember { mutableStateOf(false) }
    // True while a subscribe request is in flight, so the bottom bar can show it as busy.
    val isSubscribeBusy = remember { mutableStateOf(false) }
    val draftText = remember { mutableStateOf("") }
    val showInfoDialogState = remember { mutableStateOf(false) }
    var showInfoDialog by showInfoDialogState
    // The post whose quick-reaction dialog is open, or null when the dialog is closed.
    val quickReactionPostState = remember { mutableStateOf<ChannelPost?>(null) }
    var quickReactionPost by quickReactionPostState
    // The image URL shown in the fullscreen viewer, or null when the viewer is closed.
    val fullscreenMediaUrlState = remember { mutableStateOf<String?>(null) }
    var fullscreenMediaUrl by fullscreenMediaUrlState
    // Files picked but not yet sent. They build up across several picker launches until a send
    // starts.
    val pendingUrisState = remember { mutableStateOf<List<Uri>>(emptyList()) }
    var pendingUris by pendingUrisState

    // Exact, case-sensitive match on the role string. A null or unknown role gives false, which
    // hides the pin and delete menu items.
    val isOwnerOrAdmin = channel.myRole == "OWNER" || channel.myRole == "ADMIN"
    val subscribed = channel.isSubscribed

    // Reloads channel details and posts; loading ends even when a request fails.
    suspend fun refreshData() {
        // The two requests run one after another. If the channel call fails or throws, the posts
        // call is skipped, because the exception jumps straight to catch.
        try {
            val response = apiClient.apiService.getChannel(channelId)
            if (response.isSuccessful) {
                // A successful response with a null body or null channel leaves the current value
                // alone rather than clearing it.
                response.body()?.channel?.let { channel = it }
            }
            val postsResponse = apiClient.apiService.getChannelPosts(channelId)
            if (postsResponse.isSuccessful) {
                postsResponse.body()?.posts?.let { posts = it }
            }
        } catch (e: Exception) {
        } finally {
            // In finally, so the spinner is removed whether the requests succeed, fail or throw.
            isLoading = false
        }
    }

    // Keyed on channelId, so the load runs again if the screen is reused for another channel.
    LaunchedEffect(channelId) { refreshData() }
    // A separate effect with the same key, so the endless websocket collection does not block the
    // initial load in the effect above.
    LaunchedEffect(channelId) {
            // collect does not return while the flow stays open, so this listens until the
            // composition leaves or channelId changes.
            webSocketManager.eventsFlow.collect { event ->
                if (event is VyomRealtimeEvent.ChannelPostNew && event.channelId == channelId) {
                    // Removes duplicates by id. A post this client just sent is already prepended
                    // by publishPost, so its echo event is ignored here.
                    if (posts.none { it.id == event.post.id }) {
                        val newList = posts.toMutableList()
                        // Inserting at index 0 keeps the newest-first order. With reverseLayout on
                        // the list, the new post appears at the bottom, next to the composer.
                        newList.add(0, event.post)
                        posts = newList
                    }
                } else if (event is VyomRealtimeEvent.ChannelPostDeleted && event.channelId == channelId) {
                    posts = posts.filter { it.id != event.postId }
                }
            }
    }

    // Picks several files at once. Cancelling the picker returns an empty list, and that leaves
    // pendingUris unchanged.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        if (uris.isNotEmpty()) {
            // Appends instead of replacing. Picking [a] and then [b, c] leaves [a, b, c] pending.
            pendingUris = pendingUris + uris
        }
    }

    // The top bar gives access to the info dialog. The bottom bar is the composer, or the
    // subscribe control depending on role and subscription. The body shows one of three states:
    // loading, empty or list.
    Scaffold(
        topBar = {
            ChannelTopBarContent(showInfoDialogState, channelState, onBackClick, context)()
        },
        bottomBar = {
            ChannelScreenSurface(subscribed, isOwnerOrAdmin, scope, apiClient, channelId, context, isSubscribeBusy, channelState, pendingUrisState, launcher, sessionManager, isSendingPost, draftText, postsState)()
        },
        containerColor = VyomCosmicCanvas
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            contentAlignment = Alignment.TopStart
        ) {
            // The three body states are mutually exclusive: spinner while loading, a welcome view
            // when there are no posts, and the post list otherwise.
            if (isLoading) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = VyomElectricCyan)
                }
            } else if (posts.isEmpty()) {
                // Empty state, shown only after loading has finished with zero posts.
                Column(
                    modifier = Modifier.fillMaxSize().padding(32.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    AvatarView(name = channel.name, avatarUrl = channel.avatarUrl, size = 72.dp)
                    Spacer(Modifier.height(16.dp))
                    Text(text = "Welcome to ${channel.name}!", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = VyomTextPrimary)
                    Spacer(Modifier.height(8.dp))
                    // Shows the channel description when it has non-blank text, and a generic
                    // message otherwise.
                    Text(
                        text = if (!channel.description.isNullOrBlank()) channel.description!! else "No broadcasts have been published yet.",
                        color = VyomTextSecondary, fontSize = 14.sp, textAlign = TextAlign.Center
                    )
                }
            } else {
                // Because reverseLayout is on, item 0 (the newest post) is drawn at the bottom.
                // Older posts stack upward, like a chat.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(16.dp),
                    reverseLayout = true,
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Keying by post id keeps each item's state, such as an open menu, with its
                    // post when posts are prepended, replaced or removed.
                    items(posts.size, key = ItemKeyAt({ (it as ChannelPost).id }, posts), contentType = ItemContentTypeAt(NullItemContentType, posts)) { index ->
                        ChannelPostListItem(index, posts, isOwnerOrAdmin, scope, apiClient, channelId, context, fullscreenMediaUrlState, postsState, quickReactionPostState)
                    }
                }
            }

            // Copied into a local val so the null check smart-casts. The coroutine in
            // QuickReactionRow also keeps this post after quickReactionPost is reset to null.
            val activePostReaction = quickReactionPost
            if (activePostReaction != null) {
                // A fixed set of eight emojis offered by the quick-reaction dialog.
                val quickEmojis = listOf("❤️", "👍", "🔥", "👏", "🎉", "🚀", "💡", "😂")
                // Tapping outside the dialog closes it without sending anything.
                Dialog(onDismissRequest = { quickReactionPost = null }) {
                    ChannelPostSurface(quickEmojis, scope, apiClient, channelId, activePostReaction, quickReactionPostState, postsState)
                }
            }

            // Copied into a local val so the null check smart-casts for FullscreenMediaOverlay.
            val activeMediaUrl = fullscreenMediaUrl
            if (activeMediaUrl != null) {
                // usePlatformDefaultWidth = false lets the dialog fill the whole screen instead of
                // the platform's default dialog width.
                Dialog(onDismissRequest = { fullscreenMediaUrl = null }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
                    FullscreenMediaOverlay(activeMediaUrl, fullscreenMediaUrlState)
                }
            }

            // The info dialog can change the channel or remove it. An edit or a leave reloads
            // everything through refreshData, and deleting closes this screen through onBackClick.
            if (showInfoDialog) {
                ChannelInfoDialog(
                    channel = channel,
                    apiClient = apiClient,
                    onDismiss = { showInfoDialog = false },
                    onChannelUpdated = { scope.launch { refreshData() } },
                    onChannelDeleted = { onBackClick() }
                )
            }
        }
    }
}

/**
 * Draws one post card: pin banner, header, overflow menu, text, media, reaction chips and view
 * count. It keeps only the open state of its own menu and calls back out for every action.
 */
@Composable
fun ChannelPostItem(
    post: ChannelPost,
    isOwnerOrAdmin: Boolean,
    onImageClick: (String) -> Unit,
    onReactionToggle: (String) -> Unit,
    onAddReactionClick: () -> Unit,
    onPinToggle: () -> Unit,
    onDeleteClick: () -> Unit
) {
    val context = LocalContext.current
    // Local to this card. Because the list keys items by post id, it stays attached to the right
    // post.
    var showMenu by remember { mutableStateOf(false) }

    // A pinned post gets a translucent accent border, while other posts use the normal border
    // colour.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = VyomSurfaceElevated,
        border = BorderStroke(1.dp, if (post.isPinned) VyomElectricCyan.copy(alpha = 0.4f) else VyomBorder)
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(14.dp)) {
            if (post.isPinned) {
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(bottom = 6.dp)) {
                    Icon(imageVector = Icons.Default.PushPin, contentDescription = "Pinned", modifier = Modifier.size(14.dp), tint = VyomElectricCyan)
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(text = "PINNED BROADCAST", fontSize = 11.sp, fontWeight = FontWeight.Bold, color = VyomElectricCyan)
                }
            }

            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The avatar prefers the channel's image and falls back to the author's avatar
                    // when the post has no channel avatar.
                    AvatarView(name = post.channelName ?: "Channel", avatarUrl = post.channelAvatarUrl ?: post.authorAvatarUrl, size = 32.dp)
                    Spacer(modifier = Modifier.width(8.dp))
                    Column {
                        Text(text = post.channelName ?: "Broadcast", fontSize = 13.sp, fontWeight = FontWeight.Bold, color = VyomTextPrimary)
                        // For an ISO-8601 timestamp shaped like yyyy-MM-ddTHH:mm:ss, characters 11
                        // to 15 are HH:mm. A shorter string throws, which gives "", and the time
                        // line is hidden.
                        val formatTime = post.createdAt?.let { raw -> try { raw.substring(11, 16) } catch (e: Exception) { "" } } ?: ""
                        if (formatTime.isNotEmpty()) Text(text = formatTime, fontSize = 11.sp, color = VyomTextTertiary)
                    }
                }

                Box {
                    IconButton(onClick = { showMenu = true }, modifier = Modifier.size(28.dp)) {
                        Icon(imageVector = Icons.Default.MoreVert, contentDescription = "More", tint = VyomTextSecondary, modifier = Modifier.size(16.dp))
                    }
                    DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }, modifier = Modifier.background(VyomSurfaceElevated)) {
                        // Pin and delete are shown only to owners and admins. Every user gets Copy
                        // Text.
                        if (isOwnerOrAdmin) {
                            DropdownMenuItem(text = { Text(text = if (post.isPinned) "Unpin Broadcast" else "Pin Broadcast", color = VyomTextPrimary) }, onClick = { showMenu = false; onPinToggle() }, leadingIcon = { Icon(imageVector = Icons.Default.PushPin, contentDescription = null, modifier = Modifier.size(16.dp), tint = VyomElectricCyan) })
                            DropdownMenuItem(text = { Text(text = "Delete Broadcast", color = VyomError) }, onClick = { showMenu = false; onDeleteClick() }, leadingIcon = { Icon(imageVector = Icons.Default.Delete, contentDescription = null, modifier = Modifier.size(16.dp), tint = VyomError) })
                        }
                        // Copies the post's text to the system clipboard under the label "Vyom
                        // Post".
                        DropdownMenuItem(text = { Text(text = "Copy Text", color = VyomTextPrimary) }, onClick = { showMenu = false; val cbManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager; val clip = android.content.ClipData.newPlainText("Vyom Post", post.content); cbManager.setPrimaryClip(clip) }, leadingIcon = { Icon(imageVector = Icons.Default.Share, contentDescription = null, modifier = Modifier.size(16.dp), tint = VyomTextSecondary) })
                    }
                }
            }

            Spacer(modifier = Modifier.height(10.dp))
            // Text is drawn only when present. A media-only post shows just its attachment.
            if (!post.content.isNullOrBlank()) Text(text = post.content!!, color = VyomTextPrimary, fontSize = 15.sp, lineHeight = 22.sp)

            if (!post.mediaUrl.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(10.dp))
                // Uppercased so that "image" or "Video" match the same way as the upper-case
                // labels.
                val cType = post.contentType.uppercase()
                if (cType == "IMAGE") {
                    // Height is capped at 280dp and the image is cropped to fill the width.
                    // Tapping it opens the fullscreen viewer through onImageClick.
                    AsyncImage(model = post.mediaUrl, contentDescription = "Post Image", modifier = Modifier.fillMaxWidth().heightIn(max = 280.dp).clip(RoundedCornerShape(12.dp)).clickable { onImageClick(post.mediaUrl!!) }, contentScale = ContentScale.Crop)
                } else if (cType == "VIDEO") {
                    Box(modifier = Modifier.fillMaxWidth().height(220.dp).clip(RoundedCornerShape(12.dp)).background(Color.Black).clickable { val intent = Intent(Intent.ACTION_VIEW).apply { setDataAndType(Uri.parse(post.mediaUrl), "video/*") }; try { context.startActivity(intent) } catch (e: Exception) {} }, contentAlignment = Alignment.Center) {
                        // AsyncImage is given the video URL itself as the thumbnail source, with a
                        // play icon drawn over it.
                        AsyncImage(model = post.mediaUrl, contentDescription = "Video Thumbnail", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                        Box(modifier = Modifier.size(52.dp).clip(CircleShape).background(Color.Black.copy(alpha = 0.6f)), contentAlignment = Alignment.Center) {
                            Icon(imageVector = Icons.Default.PlayArrow, contentDescription = "Play", tint = Color.White, modifier = Modifier.size(32.dp))
                        }
                    }
                } else {
                    // Every other content type is shown as a generic attachment row. It opens the
                    // URL with ACTION_VIEW, and a missing handler is ignored in the same way.
                    Row(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(VyomSurfaceContainer).clickable { val intent = Intent(Intent.ACTION_VIEW, Uri.parse(post.mediaUrl)); try { context.startActivity(intent) } catch (e: Exception) {} }.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Icon(imageVector = Icons.Default.InsertDriveFile, contentDescription = null, tint = VyomElectricCyan)
                        Spacer(modifier = Modifier.width(10.dp))
                        Text(text = "View Attachment", modifier = Modifier.weight(1f), color = VyomElectricCyan, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                        Icon(imageVector = Icons.Default.OpenInNew, contentDescription = null, modifier = Modifier.size(16.dp), tint = VyomTextTertiary)
                    }
                }
            }

            Spacer(modifier = Modifier.height(10.dp))
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Each chip shows an emoji and its count and is highlighted when hasReacted is
                    // true. Tapping a chip toggles that same reaction through onReactionToggle.
                    post.reactions.forEach { reaction ->
                        Surface(modifier = Modifier.clickable { onReactionToggle(reaction.reaction) }, shape = RoundedCornerShape(12.dp), color = if (reaction.hasReacted) VyomElectricCyan.copy(alpha = 0.2f) else VyomSurfaceContainer, border = BorderStroke(1.dp, if (reaction.hasReacted) VyomElectricCyan else Color.Transparent)) {
                            Row(modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                                Text(text = reaction.reaction, fontSize = 12.sp)
                                Spacer(modifier = Modifier.width(4.dp))
                                Text(text = reaction.count.toString(), fontSize = 10.sp, fontWeight = FontWeight.Bold, color = if (reaction.hasReacted) VyomElectricCyan else VyomTextSecondary)
                            }
                        }
                    }
                    // Opens the quick-reaction dialog in ChannelScreen for this post.
                    Surface(modifier = Modifier.clickable { onAddReactionClick() }, shape = CircleShape, color = VyomSurfaceContainer) {
                        Icon(imageVector = Icons.Default.AddReaction, contentDescription = null, modifier = Modifier.padding(4.dp).size(14.dp), tint = VyomTextSecondary)
                    }
                }
                // The view counter is hidden when the count is zero.
                if (post.viewsCount > 0) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(imageVector = Icons.Default.Visibility, contentDescription = null, modifier = Modifier.size(14.dp), tint = VyomTextTertiary)
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(text = "${post.viewsCount}", fontSize = 11.sp, color = VyomTextTertiary)
                    }
                }
            }
        }
    }
}
