/*
 * Renders the Updates tab and its two full-screen overlays, and defines the font, gradient and
 * emoji tables they share. StoriesTab owns the lists and flags and loads stories and channels. It
 * opens the viewer for a tapped group or the studio for a new status, and reloads stories after
 * the viewer closes, a story is deleted or a post succeeds. The viewer keeps a local copy of the
 * group's stories. A per-story effect resets progress, zoom and duration, and the image or video
 * content reports readiness back, which starts the progress effect. The studio keeps the draft in
 * local states until the publish helper receives them all.
 */
package com.telrenor.app.ui.screens.stories

import android.net.Uri
import android.view.TextureView
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.Animatable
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import coil.compose.AsyncImage
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomSolarCoral
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.data.models.Channel
import com.telrenor.app.data.models.StoryItem
import com.telrenor.app.data.models.UserStoryGroup
import com.telrenor.app.ui.components.AvatarView
import kotlinx.coroutines.launch

/** Fonts offered by the studio; the id is sent as the story's fontStyle. */
val storyFonts: List<StoryFont> = listOf(
    StoryFont("MODERN", "Modern", FontFamily.SansSerif),
    StoryFont("CLASSIC", "Classic", FontFamily.Serif, FontWeight.Normal),
    StoryFont("TYPEWRITER", "Typewriter", FontFamily.Monospace, FontWeight.Normal, letterSpacing = 1.sp),
    StoryFont("SCRIPT", "Script", FontFamily.Cursive, FontWeight.Normal, FontStyle.Italic),
    StoryFont("ELEGANT", "Elegant", FontFamily.Serif, FontWeight.Light, FontStyle.Italic, 2.sp)
)

/** Backgrounds of text stories; the hex is sent as the story's bgColor. */
val storyGradientThemes: List<StoryGradientTheme> = listOf(
    StoryGradientTheme("Violet", "#6C5CE7", Brush.linearGradient(listOf(Color(0xFF6C5CE7), Color(0xFFA29BFE)))),
    StoryGradientTheme("Ocean", "#0984E3", Brush.linearGradient(listOf(Color(0xFF0984E3), Color(0xFF00CEC9)))),
    StoryGradientTheme("Sunset", "#E17055", Brush.linearGradient(listOf(Color(0xFFE17055), Color(0xFFFDCB6E)))),
    StoryGradientTheme("Mint", "#00B894", Brush.linearGradient(listOf(Color(0xFF00B894), Color(0xFF55EFC4)))),
    StoryGradientTheme("Rose", "#E84393", Brush.linearGradient(listOf(Color(0xFFE84393), Color(0xFFFD79A8)))),
    StoryGradientTheme("Night", "#2D3436", Brush.linearGradient(listOf(Color(0xFF2D3436), Color(0xFF636E72))))
)

/** Emojis of the studio picker; each must appear once, as it is the item key. */
val storyEmojis: List<String> = listOf("😀", "😂", "😍", "🥳", "😎", "🤩", "🔥", "❤️", "👍", "🎉", "✨", "🙏", "💯", "🌈", "☕", "🚀")

/**
 * The Updates tab: the user's own status entry, the story feed (one row per user), the user's
 * channels and, when opened, explore with a search field. The viewer and the studio open over it.
 */
@Composable
fun StoriesTab(
    apiClient: ApiClient,
    sessionManager: SessionManager,
    onChannelClick: (String, String, String?) -> Unit,
    modifier: Modifier = Modifier,
    onImmersiveOverlayChange: (Boolean) -> Unit = {}
) {
    // This scope lives as long as the tab, so the loads it launches are cancelled when the tab
    // leaves composition.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val isLoading = remember { mutableStateOf(false) }
    // The lists start empty, and the spinners below show only while a list is both loading and
    // still empty.
    val storyGroups = remember { mutableStateOf<List<UserStoryGroup>>(emptyList()) }
    val isChannelsLoading = remember { mutableStateOf(false) }
    val userChannels = remember { mutableStateOf<List<Channel>>(emptyList()) }
    val exploreChannels = remember { mutableStateOf<List<Channel>>(emptyList()) }
    val channelSearchQuery = remember { mutableStateOf("") }
    val isExploreOpen = remember { mutableStateOf(false) }
    // A non-null group opens the viewer for that user, and setting it back to null closes it.
    val activeViewerGroup = remember { mutableStateOf<UserStoryGroup?>(null) }
    val showStudio = remember { mutableStateOf(false) }
    // This is read again on every recomposition rather than remembered, so it reflects the session
    // at that moment.
    val currentUser = sessionManager.getCurrentUser()

    // This runs once when the tab enters composition. The later reloads come from the overlay
    // callbacks.
    LaunchedEffect(Unit) { loadStoriesAndChannels(scope, apiClient, isLoading, storyGroups, isChannelsLoading, userChannels) }
    // Restarted on each keystroke, so the delay inside debounces the search.
    LaunchedEffect(isExploreOpen.value, channelSearchQuery.value) {
        reloadExploreChannelsAfterDelay(isExploreOpen, scope, apiClient, channelSearchQuery, exploreChannels)
    }
    // The viewer and the studio both count as immersive, and the parent is told each time this
    // combined flag changes.
    val overlayOpen = activeViewerGroup.value != null || showStudio.value
    LaunchedEffect(overlayOpen) { onImmersiveOverlayChange(overlayOpen) }

    val groups = storyGroups.value
    val myChannels = userChannels.value
    val explore = exploreChannels.value
    LazyColumn(modifier = modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 16.dp)) {
        // Tapping anywhere on the row opens the studio.
        item {
            Row(
                modifier = Modifier.fillMaxWidth().clickable { showStudio.value = true }.padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box {
                    AvatarView(name = currentUser?.displayName ?: "Me", avatarUrl = currentUser?.avatarUrl, size = 52.dp)
                    Box(
                        modifier = Modifier.align(Alignment.BottomEnd).size(18.dp).clip(CircleShape).background(VyomElectricCyan),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(Icons.Default.Add, contentDescription = null, tint = Color.Black, modifier = Modifier.size(14.dp))
                    }
                }
                Spacer(Modifier.width(14.dp))
                Column {
                    Text("My status", fontSize = 15.sp, fontWeight = FontWeight.SemiBold, color = VyomTextPrimary)
                    Text("Tap to add a status update", fontSize = 12.sp, color = VyomTextSecondary)
                }
            }
        }
        item { StoriesSectionHeader("Recent updates") }
        // While a reload runs over a list that already has items, the old rows stay visible
        // instead of a spinner.
        if (isLoading.value && groups.isEmpty()) {
            item { StoriesSpinner() }
        }
        // Rows are keyed by userId, so each user must appear in at most one group for the keys to
        // stay unique.
        items(
            count = groups.size,
            key = StoriesTabItemKey({ it.userId }, groups),
            contentType = StoriesTabItemContentType(StoriesTabItemType, groups)
        ) { index -> StoriesTabItemContent(groups, index, activeViewerGroup) }

        item { StoriesSectionHeader("Channels") }
        if (isChannelsLoading.value && myChannels.isEmpty()) {
            item { StoriesSpinner() }
        }
        // The keys share one LazyColumn with the explore list. The "my-" and "explore-" prefixes
        // keep a channel that appears in both lists from producing the same key twice.
        items(
            count = myChannels.size,
            key = MyChannelKeyAt({ "my-" + (it as Channel).id }, myChannels),
            contentType = MyChannelContentTypeAt(MyChannelNullContentType, myChannels)
        ) { index -> StoryChannelItem(myChannels, index, onChannelClick) }
        item {
            // The button toggles explore, and that also restarts the debounced search effect keyed
            // on this flag.
            TextButton(onClick = { isExploreOpen.value = !isExploreOpen.value }, modifier = Modifier.padding(horizontal = 8.dp)) {
                Text(if (isExploreOpen.value) "Hide Explore" else "Explore Channels", color = VyomElectricCyan, fontWeight = FontWeight.SemiBold)
            }
        }
        // Explore rows and the search field exist only while explore is open. Closing it drops
        // them from the list.
        if (isExploreOpen.value) {
            item { ChannelSearchItem(channelSearchQuery) }
            items(
                count = explore.size,
                key = ExploreChannelKeyAt({ "explore-" + (it as Channel).id }, explore),
                contentType = ExploreChannelContentTypeAt(ExploreChannelNullContentType, explore)
            ) { index ->
                StoriesChannelItemContent(explore, onChannelClick, scope, apiClient, context, exploreChannels, isChannelsLoading, userChannels)(this, index)
            }
        }
    }

    // The viewer is drawn after the list, in its own dialog window.
    activeViewerGroup.value?.let { group ->
        StoryViewerOverlay(
            group = group,
            apiClient = apiClient,
            isOwnStory = group.userId == currentUser?.id,
            onClose = {
                activeViewerGroup.value = null
                // Reloaded so the rings show what was just watched.
                scope.launch { loadStories(apiClient, isLoading, storyGroups) }
            },
            onStoryViewed = { storyId -> scope.launch { recordStoryViewSafely(apiClient, storyId) } },
            onStoryDeleted = { scope.launch { loadStories(apiClient, isLoading, storyGroups) } }
        )
    }
    // Successful posts and plain closes both hide the studio, but only a successful post reloads
    // the stories.
    if (showStudio.value) {
        StoryStudioOverlay(
            apiClient = apiClient,
            sessionManager = sessionManager,
            onClose = { showStudio.value = false },
            onPostSuccess = {
                showStudio.value = false
                scope.launch { loadStories(apiClient, isLoading, storyGroups) }
            }
        )
    }
}

@Composable
private fun StoriesSectionHeader(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 14.dp, bottom = 6.dp),
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        color = VyomTextSecondary
    )
}

@Composable
private fun StoriesSpinner() {
    // The spinner sits in a full-width box with padding, so it stays centred in the list and has
    // room around it.
    Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = VyomElectricCyan, modifier = Modifier.size(28.dp))
    }
}

/** Small badge at the end of a story row: how many stories the user has up. */
@Composable
internal fun StoriesTabSurfaceContent(group: UserStoryGroup) {
    Text(
        text = "${group.stories.size}",
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        color = VyomTextSecondary
    )
}

/**
 * This click action for a font chip is a class implementing the function type. It captures the
 * chip's index and the shared selection state.
 */
internal class StoryFontSelectAction(
    private val index: Int,
    private val selectedFontIndex: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // Only the index is stored. The studio reads storyFonts at this index on its next
        // recomposition, so the index must stay within the list.
        selectedFontIndex.intValue = index
    }
}

/**
 * A chip previews its own font. The selected chip uses black text and the others white, and the
 * colour does not depend on the font.
 */
@Composable
internal fun StoryFontPreview(font: StoryFont, isSelected: Boolean) {
    Text(
        text = font.name,
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
        color = if (isSelected) Color.Black else Color.White,
        fontSize = 13.sp,
        fontFamily = font.fontFamily,
        fontWeight = font.fontWeight,
        fontStyle = font.fontStyle,
        letterSpacing = font.letterSpacing
    )
}

// Adds the chip's emoji at the end of the status text.
internal class StoryEmojiAppendAction(
    private val value: String,
    private val statusText: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // The text is added at the end whatever the cursor position. For example, "Hi" followed by
        // a tap on 🔥 becomes "Hi🔥".
        statusText.value = statusText.value + value
    }
}

@Composable
internal fun StoryEmojiLabel(value: String) {
    // The Box centres the emoji inside whatever size the chip gives it.
    Box(contentAlignment = Alignment.Center) {
        Text(value, fontSize = 20.sp)
    }
}

/**
 * Full-screen viewer of one user's stories, in its own dialog window. It starts at the first
 * unviewed story, advances by itself, and closes after the last one. The owner sees the view count
 * and a delete button; everyone else a reply field.
 */
@Composable
fun StoryViewerOverlay(
    group: UserStoryGroup,
    apiClient: ApiClient,
    isOwnStory: Boolean,
    onClose: () -> Unit,
    onStoryViewed: (String) -> Unit,
    onStoryDeleted: () -> Unit
) {
    // Turning off the platform default width lets the dialog content fill the screen.
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        // The stories are copied into a snapshot list, so a deletion changes only this copy and
        // group is left as it was. A new group makes a fresh copy.
        val stories = remember(group) { mutableStateListOf(*group.stories.toTypedArray()) }
        // With no stories, the close runs inside an effect rather than during composition, and
        // nothing else in the dialog is built.
        if (stories.isEmpty()) {
            LaunchedEffect(Unit) { onClose() }
            return@Dialog
        }
        // The viewer starts at the first unviewed story. If every story is viewed, indexOfFirst
        // gives -1 and the index becomes 0; for viewed flags [true, true, false] the start is 2.
        val currentIndex = remember(group) { mutableIntStateOf(group.stories.indexOfFirst { !it.isViewed }.coerceAtLeast(0)) }
        // The clamp covers a list that shrank after a delete. With 3 stories at index 2, deleting
        // one leaves size 2, so story 1 is shown. The list is non-empty here.
        val currentStory = stories[currentIndex.intValue.coerceIn(0, stories.size - 1)]
        val currentProgress = remember { Animatable(0f) }
        val isReadyToPlay = remember { mutableStateOf(false) }
        // This is remembered once. The per-story effect overwrites it, and the video player
        // overwrites it again with the real length.
        val storyDuration = remember { mutableIntStateOf(currentStory.durationSeconds) }
        val isUserPaused = remember { mutableStateOf(false) }
        // A press-and-hold sets this through the tap handler, and it is passed to the video as a
        // pause reason.
        val isHoldingDown = remember { mutableStateOf(false) }
        val zoomScale = remember { mutableFloatStateOf(1f) }
        val zoomOffset = remember { mutableStateOf(Offset.Zero) }
        val storyReplyText = remember { mutableStateOf("") }
        val isSendingReply = remember { mutableStateOf(false) }
        val showDeleteConfirm = remember { mutableStateOf(false) }
        // A story counts as video when its type says VIDEO or when its URL contains ".mp4" in any
        // case, so an untyped mp4 link still plays as video.
        val isVideo = currentStory.mediaType == "VIDEO" || (currentStory.mediaUrl?.contains(".mp4", ignoreCase = true) == true)

        // This restarts on every index or story change, so each story begins at zero progress,
        // unzoomed, with its own declared duration.
        LaunchedEffect(currentIndex.intValue, currentStory.id) {
            currentProgress.snapTo(0f)
            zoomScale.floatValue = 1f
            zoomOffset.value = Offset.Zero
            storyDuration.intValue = currentStory.durationSeconds
            // A text story has nothing to load, so it is ready at once.
            isReadyToPlay.value = currentStory.mediaUrl.isNullOrBlank()
            // The preload helper gets the current index and the whole list, so media around the
            // current story can be fetched ahead.
            storyViewerOverlayPreload(stories, context, currentIndex)
        }
        // Keyed on readiness too: the progress function returns at once while the story is not ready.
        LaunchedEffect(currentIndex.intValue, currentStory.id, isReadyToPlay.value) {
            // This gets nearly every state, because pause, hold, zoom, reply typing and sending
            // can all affect when the story advances or the viewer closes.
            storyViewerOverlayProgress(this, onStoryViewed, currentStory, currentProgress, stories, onClose, isReadyToPlay, storyDuration, isUserPaused, isHoldingDown, zoomScale, storyReplyText, isSendingReply, currentIndex)
        }

        Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
            // The Box takes the pointer input and the zoom transform, so taps and pinches act on
            // the media but not on the header or the reply bar.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(currentIndex.intValue, stories.size) { TapGestureHandler(zoomScale, zoomOffset, isHoldingDown, stories, onClose, currentIndex)(this) }
                    .pointerInput(Unit) { ZoomGestureHandler(zoomScale, zoomOffset)(this) }
                    .graphicsLayer(
                        scaleX = zoomScale.floatValue,
                        scaleY = zoomScale.floatValue,
                        translationX = zoomOffset.value.x,
                        translationY = zoomOffset.value.y
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The key ties the content to the story id, so a new video story creates a new
                // player instead of reusing the old one.
                key(currentStory.id) {
                    if (currentStory.mediaUrl.isNullOrBlank()) {
                        StoryTextContent(currentStory)
                    } else if (isVideo) {
                        // Video pauses while the user has paused, is holding down, or has typed
                        // any reply text.
                        StoryVideoContent(currentStory.mediaUrl!!, isUserPaused.value || isHoldingDown.value || storyReplyText.value.isNotEmpty(), isReadyToPlay, storyDuration)
                    } else {
                        AsyncImage(
                            model = currentStory.mediaUrl,
                            contentDescription = "Status",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Fit,
                            onSuccess = { isReadyToPlay.value = true },
                            onError = { isReadyToPlay.value = true }
                        )
                    }
                }
            }

            Column(modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 10.dp, vertical = 8.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp), modifier = Modifier.fillMaxWidth()) {
                    // Each story gets one segment. Earlier segments are full, the current one
                    // follows the animated progress, and later ones are empty.
                    stories.forEachIndexed { i, _ ->
                        LinearProgressIndicator(
                            progress = { if (i < currentIndex.intValue) 1f else if (i == currentIndex.intValue) currentProgress.value else 0f },
                            modifier = Modifier.weight(1f).height(3.dp).clip(RoundedCornerShape(2.dp)),
                            color = Color.White,
                            trackColor = Color.White.copy(alpha = 0.3f)
                        )
                    }
                }
                Spacer(Modifier.height(10.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    AvatarView(name = group.displayName, avatarUrl = group.avatarUrl, size = 36.dp)
                    Spacer(Modifier.width(10.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(group.displayName, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                        // This takes the characters from index 11 up to 16, which in an ISO-style
                        // timestamp like "…T14:30:…" is "14:30". A shorter string throws and the
                        // time is left out.
                        val time = currentStory.createdAt?.let { raw -> try { raw.substring(11, 16) } catch (e: Exception) { "" } } ?: ""
                        if (time.isNotEmpty()) Text(time, color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp)
                    }
                    // Only the owner sees the view count and the delete button.
                    if (isOwnStory) {
                        Icon(Icons.Default.Visibility, contentDescription = "Views", tint = Color.White, modifier = Modifier.size(16.dp))
                        Spacer(Modifier.width(4.dp))
                        Text("${currentStory.totalViews}", color = Color.White, fontSize = 13.sp)
                        IconButton(onClick = { showDeleteConfirm.value = true }) {
                            Icon(Icons.Default.Delete, contentDescription = "Delete Status", tint = Color.White)
                        }
                    }
                    // The tap toggles the user's pause, one of the states the progress helper
                    // receives.
                    IconButton(onClick = { isUserPaused.value = !isUserPaused.value }) { PlayPauseIcon(isUserPaused).Content() }
                    IconButton(onClick = onClose) {
                        Icon(Icons.Default.Close, contentDescription = "Close", tint = Color.White)
                    }
                }
            }

            Column(modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().navigationBarsPadding().padding(12.dp)) {
                // For a text story the caption is already the body, so it is shown here only when
                // the story has media.
                if (!currentStory.mediaUrl.isNullOrBlank() && !currentStory.caption.isNullOrBlank()) {
                    Text(
                        currentStory.caption!!,
                        modifier = Modifier.fillMaxWidth().background(Color.Black.copy(alpha = 0.45f), RoundedCornerShape(10.dp)).padding(10.dp),
                        color = Color.White,
                        fontSize = 15.sp,
                        textAlign = TextAlign.Center
                    )
                    Spacer(Modifier.height(8.dp))
                }
                // Only other users' stories get a reply field.
                if (!isOwnStory) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        TextField(
                            value = storyReplyText.value,
                            onValueChange = { storyReplyText.value = it },
                            modifier = Modifier.weight(1f),
                            placeholder = { ReplyHintContent(group).Content() },
                            singleLine = true,
                            shape = RoundedCornerShape(24.dp),
                            colors = TextFieldDefaults.colors(
                                focusedTextColor = Color.White, unfocusedTextColor = Color.White,
                                focusedContainerColor = Color.White.copy(alpha = 0.15f), unfocusedContainerColor = Color.White.copy(alpha = 0.15f),
                                focusedIndicatorColor = Color.Transparent, unfocusedIndicatorColor = Color.Transparent
                            )
                        )
                        // The flag is set before the coroutine starts, so the button disables
                        // immediately. The text is trimmed before it is sent.
                        IconButton(
                            onClick = {
                                isSendingReply.value = true
                                scope.launch { storyViewerSendStoryReply(apiClient, group, currentStory, storyReplyText.value.trim(), context, storyReplyText, isSendingReply) }
                            },
                            enabled = !isSendingReply.value && storyReplyText.value.isNotBlank()
                        ) {
                            // While a reply is sending, the send icon is swapped for a small
                            // spinner.
                            if (isSendingReply.value) {
                                CircularProgressIndicator(modifier = Modifier.size(20.dp), color = VyomElectricCyan, strokeWidth = 2.dp)
                            } else {
                                Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Send Reply", tint = VyomElectricCyan)
                            }
                        }
                    }
                }
            }
        }

        if (showDeleteConfirm.value) {
            // Dismissing only hides the confirm dialog. The story and the index stay as they were.
            AlertDialog(
                onDismissRequest = { showDeleteConfirm.value = false },
                title = { Text("Delete status?") },
                text = { Text("This status will be removed for everyone.") },
                confirmButton = {
                    // The button gets the list as it is before the delete; the local list loses
                    // the story once the server confirms.
                    StoryViewerDeleteButton(scope, apiClient, currentStory, context, { stories.remove(currentStory); onStoryDeleted() }, stories.toList(), onClose, showDeleteConfirm, currentIndex)
                },
                dismissButton = { StoryViewerDeleteConfirmCancel(showDeleteConfirm) }
            )
        }
    }
}

// A text story: its caption on the background and in the font the story names.
@Composable
private fun StoryTextContent(story: StoryItem) {
    // A known theme hex, matched without regard to case, gets that theme's gradient.
    val theme = storyGradientThemes.firstOrNull { it.hex.equals(story.bgColor, ignoreCase = true) }
    // Any other value is parsed as a plain colour. Any parse failure falls back to the same value
    // as the first theme's hex.
    val background = theme?.brush ?: SolidColor(
        try { Color(android.graphics.Color.parseColor(story.bgColor)) } catch (e: Exception) { Color(0xFF6C5CE7) }
    )
    // An unknown or missing font id falls back to the first font in the list.
    val font = storyFonts.firstOrNull { it.id == story.fontStyle } ?: storyFonts[0]
    Box(modifier = Modifier.fillMaxSize().background(background).padding(32.dp), contentAlignment = Alignment.Center) {
        Text(
            text = story.caption ?: "",
            color = Color.White,
            fontSize = 28.sp,
            fontFamily = font.fontFamily,
            fontWeight = font.fontWeight,
            fontStyle = font.fontStyle,
            letterSpacing = font.letterSpacing,
            textAlign = TextAlign.Center
        )
    }
}

// A video story: ready, with its real length, once the player can play it.
@Composable
private fun StoryVideoContent(url: String, isPaused: Boolean, isReadyToPlay: MutableState<Boolean>, storyDuration: MutableIntState) {
    val context = LocalContext.current
    // One player is built and prepared for each URL. The key block above gives each story its own
    // instance.
    val player = remember(url) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(url))
            prepare()
        }
    }
    // When the composable leaves or the URL brings a new player, the listener is removed and the
    // player released.
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_READY) {
                    // The duration is in milliseconds and is negative while unknown, so only
                    // positive values are used. For example, 12,700 ms becomes 12 s, and 400 ms
                    // becomes 0, which is raised to 1.
                    if (player.duration > 0) storyDuration.intValue = (player.duration / 1000).toInt().coerceAtLeast(1)
                    isReadyToPlay.value = true
                }
            }
        }
        player.addListener(listener)
        onDispose {
            player.removeListener(listener)
            player.release()
        }
    }
    // This reruns whenever the pause flag flips. Playback starts only once the player is ready and
    // not paused.
    LaunchedEffect(isPaused) { player.playWhenReady = !isPaused }
    // The factory runs once per view, so the surface attaches to the player remembered for this
    // URL.
    AndroidView(factory = { ctx -> TextureView(ctx).also { player.setVideoTextureView(it) } }, modifier = Modifier.fillMaxSize())
}

/**
 * Full-screen studio, in its own dialog window: a text status on a gradient (font, colour, emoji)
 * or a photo or video with a caption. Post uploads any media first, then publishes the story.
 */
@Composable
fun StoryStudioOverlay(
    apiClient: ApiClient,
    sessionManager: SessionManager,
    onClose: () -> Unit,
    onPostSuccess: () -> Unit
) {
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        // The studio opens in text mode. A media pick switches it to media mode, and removing the
        // media switches it back.
        val currentMode = remember { mutableStateOf(StoryStudioMode.TEXT) }
        val statusText = remember { mutableStateOf("") }
        val selectedFontIndex = remember { mutableIntStateOf(0) }
        val themeIndex = remember { mutableIntStateOf(0) }
        // The theme index is taken modulo the list size when cycling, so indexing here stays in
        // range.
        val currentTheme = storyGradientThemes[themeIndex.intValue]
        val showFontPicker = remember { mutableStateOf(false) }
        val showEmojiPicker = remember { mutableStateOf(false) }
        val showMediaChooser = remember { mutableStateOf(false) }
        val localMediaUri = remember { mutableStateOf<Uri?>(null) }
        // This is reset to empty whenever the local media changes or is removed. The publish
        // helper receives it together with the URI.
        val mediaUrl = remember { mutableStateOf("") }
        val mediaType = remember { mutableStateOf("IMAGE") }
        val videoDurationSeconds = remember { mutableIntStateOf(0) }
        val isUploading = remember { mutableStateOf(false) }
        val isPosting = remember { mutableStateOf(false) }
        val currentFont = storyFonts[selectedFontIndex.intValue]

        // The photo and video launchers differ only in the media type they record and in the video
        // duration reset.
        val photoPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            if (uri != null) {
                localMediaUri.value = uri
                mediaUrl.value = ""
                mediaType.value = "IMAGE"
                currentMode.value = StoryStudioMode.MEDIA
            }
        }
        val videoPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            if (uri != null) {
                localMediaUri.value = uri
                mediaUrl.value = ""
                mediaType.value = "VIDEO"
                // The recorded length goes back to 0 for each new video, so the previous video's
                // value is not carried over.
                videoDurationSeconds.intValue = 0
                currentMode.value = StoryStudioMode.MEDIA
            }
        }

        val isTextMode = currentMode.value == StoryStudioMode.TEXT
        // The chosen gradient shows only in text mode. The media preview sits on black.
        Box(modifier = Modifier.fillMaxSize().background(if (isTextMode) currentTheme.brush else SolidColor(Color.Black))) {
            if (isTextMode) {
                TextField(
                    value = statusText.value,
                    onValueChange = { statusText.value = it },
                    modifier = Modifier.align(Alignment.Center).fillMaxWidth().padding(24.dp),
                    textStyle = TextStyle(
                        color = Color.White,
                        fontSize = 28.sp,
                        textAlign = TextAlign.Center,
                        fontFamily = currentFont.fontFamily,
                        fontWeight = currentFont.fontWeight,
                        fontStyle = currentFont.fontStyle,
                        letterSpacing = currentFont.letterSpacing
                    ),
                    placeholder = { Text("Type a status", modifier = Modifier.fillMaxWidth(), color = Color.White.copy(alpha = 0.6f), fontSize = 28.sp, textAlign = TextAlign.Center) },
                    colors = TextFieldDefaults.colors(
                        focusedTextColor = Color.White, unfocusedTextColor = Color.White, focusedContainerColor = Color.Transparent, unfocusedContainerColor = Color.Transparent,
                        focusedIndicatorColor = Color.Transparent, unfocusedIndicatorColor = Color.Transparent
                    )
                )
            } else {
                // A picked video shows only a placeholder here. Only an image gets a preview.
                if (mediaType.value == "VIDEO") {
                    Column(modifier = Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(Icons.Default.Videocam, contentDescription = null, tint = Color.White, modifier = Modifier.size(64.dp))
                        Text("Video selected", color = Color.White, fontSize = 14.sp)
                    }
                } else {
                    AsyncImage(model = localMediaUri.value, contentDescription = "Selected photo", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onClose) { Icon(Icons.Default.Close, contentDescription = "Close", tint = Color.White) }
                Spacer(Modifier.weight(1f))
                if (isTextMode) {
                    IconButton(onClick = { currentMode.value = StoryStudioMode.TEXT }) { StoryTextModeIcon(localMediaUri.value != null, currentMode)() }
                    IconButton(onClick = { showMediaChooser.value = true }) {
                        if (localMediaUri.value == null) StoryAddMediaIcon() else StoryChangeMediaIcon()
                    }
                    // The colour cycles through the themes. With six themes, index 5 wraps back to
                    // 0.
                    IconButton(onClick = { themeIndex.intValue = (themeIndex.intValue + 1) % storyGradientThemes.size }) { StoryChangeColorIcon() }
                    IconButton(onClick = { showFontPicker.value = !showFontPicker.value }) { StoryChangeFontIcon(showFontPicker)() }
                } else {
                    // Removing media clears the local URI and the URL together and returns to text
                    // mode.
                    IconButton(onClick = {
                        localMediaUri.value = null
                        mediaUrl.value = ""
                        currentMode.value = StoryStudioMode.TEXT
                    }) { StoryRemoveMediaIcon() }
                    IconButton(onClick = { showMediaChooser.value = true }) { StoryChangeMediaIcon() }
                    IconButton(onClick = { currentMode.value = StoryStudioMode.TEXT }) { StorySwitchToTextIcon() }
                    // In media mode the font picker applies to the caption field below.
                    IconButton(onClick = { showFontPicker.value = !showFontPicker.value }) { StoryCaptionFontIcon(showFontPicker)() }
                }
                IconButton(onClick = { showEmojiPicker.value = !showEmojiPicker.value }) { StoryEmojiToggleIcon(showEmojiPicker)() }
            }

            Column(modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().navigationBarsPadding().padding(bottom = 8.dp)) {
                if (showFontPicker.value) {
                    LazyRow(contentPadding = PaddingValues(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Font chips are keyed by the font id, so the ids in storyFonts must be
                        // unique.
                        items(
                            count = storyFonts.size,
                            key = StoryFontKeyAt({ _, font -> font.id }, storyFonts),
                            contentType = StoryFontContentTypeAt(storyFonts)
                        ) { index -> StoryFontChip(index, storyFonts, selectedFontIndex) }
                    }
                    Spacer(Modifier.height(8.dp))
                }
                if (showEmojiPicker.value) {
                    LazyRow(contentPadding = PaddingValues(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Each emoji is its own key, which is why the list must not repeat an
                        // entry.
                        items(
                            count = storyEmojis.size,
                            key = StoryEmojiKeyAt({ it }, storyEmojis),
                            contentType = StoryEmojiContentTypeAt(StoryEmojiNullContentType, storyEmojis)
                        ) { index -> StoryEmojiChip(index, storyEmojis, statusText) }
                    }
                    Spacer(Modifier.height(8.dp))
                }
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(horizontal = 12.dp)) {
                    Box(modifier = Modifier.weight(1f)) {
                        // In text mode the main field is the status, so the caption field appears
                        // only in media mode.
                        if (!isTextMode) StoryStatusTextField(currentFont, statusText)()
                    }
                    Surface(shape = CircleShape, color = VyomElectricCyan.copy(alpha = 0.85f), modifier = Modifier.size(52.dp)) {
                        // Post is disabled while uploading or posting, and also when there is
                        // neither non-blank text nor chosen media.
                        IconButton(
                            onClick = {
                                scope.launch {
                                    // The helper gets every draft state, including the currently
                                    // selected font index and theme, and it runs in this dialog's
                                    // scope.
                                    storyStudioOverlayPublishStatus(context, apiClient, sessionManager, currentTheme, onPostSuccess, isPosting, mediaUrl, localMediaUri, isUploading, mediaType, videoDurationSeconds, statusText, selectedFontIndex)
                                }
                            },
                            enabled = !isPosting.value && !isUploading.value && (statusText.value.isNotBlank() || localMediaUri.value != null)
                        ) { StoryPostOrProgressIcon(isUploading, isPosting)() }
                    }
                }
            }

            // While posting, a dim layer covers the whole studio, and the helper's status depends
            // on uploading and on the media type.
            if (isPosting.value) {
                Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.6f)), contentAlignment = Alignment.Center) {
                    StoryUploadingStatus(isUploading, mediaType)
                }
            }
        }

        // The chooser opens as a second dialog over the studio, and both pickers are handed to its
        // content.
        if (showMediaChooser.value) {
            Dialog(onDismissRequest = { showMediaChooser.value = false }, content = storyStudioSurfaceContent(photoPickerLauncher, videoPickerLauncher, showMediaChooser))
        }
    }
}
