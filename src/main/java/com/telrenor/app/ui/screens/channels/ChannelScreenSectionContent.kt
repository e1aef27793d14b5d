/*
 * Renders the action area of a channel screen and picks one of three layouts from the subscription
 * and role flags. Every click handler follows the same pattern. It first writes to the caller's
 * shared MutableState holders on the main thread. It then launches a coroutine in the caller's
 * scope that runs subscribeToChannel, toggleChannelNotifications or publishPost. Those functions
 * get the same holders, so they can write results back and trigger recomposition. All state is
 * created and owned by the caller; this code only reads it and changes it.
 */
package com.telrenor.app.ui.screens.channels

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.core.theme.vyomElectricCyan
import com.telrenor.app.data.models.Channel
import com.telrenor.app.data.models.ChannelPost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Non-subscribers see a subscribe button, subscribers a notification toggle,
// and owners/admins the post composer.
@Composable
internal fun ChannelScreenSectionContent(
    isSubscribed: Boolean,
    isOwnerOrAdmin: Boolean,
    scope: CoroutineScope,
    apiClient: ApiClient,
    channelId: String,
    context: Context,
    isSubscribing: MutableState<Boolean>,
    channel: MutableState<Channel>,
    pendingMediaUris: MutableState<List<Uri>>,
    mediaPickerLauncher: ManagedActivityResultLauncher<String, List<@JvmSuppressWildcards Uri>>,
    sessionManager: SessionManager,
    isPosting: MutableState<Boolean>,
    postText: MutableState<String>,
    posts: MutableState<List<ChannelPost>>
) {
    // The subscription check runs before the role check, so an owner or admin who is not
    // subscribed still gets the subscribe button and not the composer. Each branch returns early,
    // so only one section is ever emitted.
    if (!isSubscribed) {
        androidx.compose.foundation.layout.Box(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth().padding(16.dp),
            contentAlignment = androidx.compose.ui.Alignment.Center
        ) {
            // The button is enabled only while isSubscribing is false. subscribeClicked sets it
            // true, and it becomes false again only through subscribeToChannel, which receives the
            // same holder.
            androidx.compose.material3.Button(
                onClick = { subscribeClicked(scope, isSubscribing, apiClient, channelId, context, channel) },
                modifier = Modifier.fillMaxWidth().height(48.dp),
                enabled = !isSubscribing.value,
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = vyomElectricCyan, contentColor = Color.Black)
            ) {
                ChannelScreenSubscribeLabel(isSubscribing)
            }
        }
        return
    }
    if (!isOwnerOrAdmin) {
        androidx.compose.foundation.layout.Row(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth().clickable { toggleNotifications(scope, channel, apiClient, channelId, context) }.padding(horizontal = 20.dp, vertical = 14.dp),
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Center,
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
        ) {
            // The icon and the label describe what a tap would do, not the current setting. With
            // notificationsEnabled true, the row shows NotificationsOff and "MUTE NOTIFICATIONS";
            // with it false, it shows the opposite pair.
            androidx.compose.material3.Icon(
                imageVector = if (channel.value.notificationsEnabled) Icons.Default.NotificationsOff else Icons.Default.Notifications,
                contentDescription = null,
                modifier = androidx.compose.ui.Modifier.size(18.dp),
                tint = com.telrenor.app.core.theme.vyomTextSecondary
            )
            androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(8.dp))
            androidx.compose.material3.Text(
                text = if (channel.value.notificationsEnabled) "MUTE NOTIFICATIONS" else "UNMUTE NOTIFICATIONS",
                color = com.telrenor.app.core.theme.vyomTextSecondary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
        }
        return
    }
    androidx.compose.foundation.layout.Column(
        modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
        horizontalAlignment = androidx.compose.ui.Alignment.Start
    ) {
        // The preview expands only while the pending list is non-empty. When sendPost clears the
        // list, the preview collapses with the shrink and fade exit animation.
        AnimatedVisibility(
            visible = pendingMediaUris.value.isNotEmpty(),
            enter = expandVertically() + fadeIn(),
            exit = shrinkVertically() + fadeOut()
        ) {
            PendingMediaPreview(mediaPickerLauncher, pendingMediaUris)
        }
        androidx.compose.foundation.layout.Row(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start,
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
        ) {
            androidx.compose.material3.IconButton(onClick = { mediaPickerLauncher.launch("*/*") }, enabled = !isPosting.value) { PickMediaIcon() }
            androidx.compose.material3.OutlinedTextField(
                value = postText.value,
                onValueChange = { postText.value = it },
                modifier = Modifier.weight(1f).padding(horizontal = 6.dp),
                placeholder = { PostTextPlaceholder(pendingMediaUris) },
                singleLine = false,
                maxLines = 4,
                shape = RoundedCornerShape(20.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = com.telrenor.app.core.theme.vyomTextPrimary,
                    unfocusedTextColor = com.telrenor.app.core.theme.vyomTextPrimary,
                    focusedContainerColor = com.telrenor.app.core.theme.vyomSurfaceContainer,
                    unfocusedContainerColor = com.telrenor.app.core.theme.vyomSurfaceContainer,
                    focusedBorderColor = com.telrenor.app.core.theme.vyomElectricCyan,
                    unfocusedBorderColor = com.telrenor.app.core.theme.vyomBorder
                )
            )
            // Sending needs no post in flight, plus either non-blank text or at least one media
            // item. For example, text "   " with no media gives false, and the same text with one
            // Uri gives true.
            val canSend = !isPosting.value && (postText.value.isNotBlank() || pendingMediaUris.value.isNotEmpty())
            androidx.compose.material3.IconButton(onClick = { sendPost(scope, postText, pendingMediaUris, isPosting, context, apiClient, channelId, sessionManager, posts) }, enabled = canSend) { SendPostIcon(canSend, isPosting) }
        }
    }
}

/**
 * Runs on the click. It flips the in-flight flag at once and leaves the network work to
 * subscribeToChannel.
 */
private fun subscribeClicked(
    scope: kotlinx.coroutines.CoroutineScope,
    isSubscribing: androidx.compose.runtime.MutableState<Boolean>,
    apiClient: ApiClient,
    channelId: String,
    context: android.content.Context,
    channel: androidx.compose.runtime.MutableState<com.telrenor.app.data.models.Channel>
) {
    // The flag is set before the coroutine is launched, so the next recomposition disables the
    // button. A second tap in that gap cannot start a second subscribe request.
    isSubscribing.value = true
    scope.launch { subscribeToChannel(apiClient, channelId, context, channel, isSubscribing) }
}

/**
 * Sends the notification change for the channel. The direction comes from the state as it stood
 * when the row was tapped.
 */
private fun toggleNotifications(
    scope: kotlinx.coroutines.CoroutineScope,
    channel: androidx.compose.runtime.MutableState<com.telrenor.app.data.models.Channel>,
    apiClient: ApiClient,
    channelId: String,
    context: android.content.Context
) {
    // The flag is read here at click time and passed by value. toggleChannelNotifications
    // therefore gets the setting the user saw, not a value read later inside the coroutine.
    val currentlyEnabled = channel.value.notificationsEnabled
    scope.launch { toggleChannelNotifications(apiClient, channelId, currentlyEnabled, context, channel) }
}

/**
 * Takes what was typed and picked, resets the composer, and hands the captured content to
 * publishPost in the background.
 */
private fun sendPost(
    scope: kotlinx.coroutines.CoroutineScope,
    postText: androidx.compose.runtime.MutableState<String>,
    pendingMediaUris: androidx.compose.runtime.MutableState<List<android.net.Uri>>,
    isPosting: androidx.compose.runtime.MutableState<Boolean>,
    context: android.content.Context,
    apiClient: ApiClient,
    channelId: String,
    sessionManager: com.telrenor.app.core.storage.SessionManager,
    posts: androidx.compose.runtime.MutableState<List<com.telrenor.app.data.models.ChannelPost>>
) {
    // The text is trimmed before it is sent, so "  hi  " is posted as "hi". The Uri list is
    // captured into a local before the holder is cleared below.
    val text = postText.value.trim()
    val uris = pendingMediaUris.value
    // Both inputs are cleared and isPosting is set before the launch, so the field and preview
    // reset at once. publishPost works only from the captured text and uris, and it receives
    // isPosting and posts so it can update them when it finishes.
    postText.value = ""
    pendingMediaUris.value = emptyList()
    isPosting.value = true
    scope.launch { publishPost(uris, context, text, apiClient, channelId, sessionManager, posts, isPosting) }
}
