/*
 * Wraps the channel screen's section content in a full-width bordered surface that sits above the
 * navigation bar. The constructor collects the flags, services, channel id, media picker launcher
 * and mutable state holders once, and calling the instance from a composable draws the surface and
 * hands all of them on to ChannelScreenSectionContent. Because it keeps references to the
 * MutableState objects, any write made through them changes the caller's state and recomposes
 * whatever reads it.
 */
package com.telrenor.app.ui.screens.channels

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.core.theme.VyomBorder
import com.telrenor.app.core.theme.VyomSurfaceElevated
import com.telrenor.app.data.models.Channel
import com.telrenor.app.data.models.ChannelPost
import kotlinx.coroutines.CoroutineScope

/**
 * isSubscribed and isOwnerOrAdmin are plain Booleans fixed at construction, so a change to either
 * needs a new instance, while the state holders stay live because they are shared.
 */
internal class ChannelScreenSurface(
    private val isSubscribed: Boolean,
    private val isOwnerOrAdmin: Boolean,
    private val scope: CoroutineScope,
    private val apiClient: ApiClient,
    private val channelId: String,
    private val context: Context,
    private val isSubscribingState: MutableState<Boolean>,
    private val channelState: MutableState<Channel>,
    private val pendingMediaUrisState: MutableState<List<Uri>>,
    private val mediaPickerLauncher: ManagedActivityResultLauncher<String, List<Uri>>,
    private val sessionManager: SessionManager,
    private val isPostingState: MutableState<Boolean>,
    private val postTextState: MutableState<String>,
    private val postsState: MutableState<List<ChannelPost>>
) {
    /**
     * Every state handle is passed through unchanged, so ChannelScreenSectionContent reads and writes the
     * same state the screen owns.
     */
    @Composable
    operator fun invoke() {
        // navigationBarsPadding insets the surface by the navigation bar's height after it takes
        // the full width; with both elevations at zero no shadow is drawn, so the 1.dp VyomBorder
        // alone separates it from the content behind.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding(),
            color = VyomSurfaceElevated,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
            border = BorderStroke(width = 1.dp, color = VyomBorder)
        ) {
            // Parameter names drop the State suffix here, but the child still receives the holders
            // themselves, not their current values.
            ChannelScreenSectionContent(
                isSubscribed = isSubscribed,
                isOwnerOrAdmin = isOwnerOrAdmin,
                scope = scope,
                apiClient = apiClient,
                channelId = channelId,
                context = context,
                isSubscribing = isSubscribingState,
                channel = channelState,
                pendingMediaUris = pendingMediaUrisState,
                mediaPickerLauncher = mediaPickerLauncher,
                sessionManager = sessionManager,
                isPosting = isPostingState,
                postText = postTextState,
                posts = postsState
            )
        }
    }
}
