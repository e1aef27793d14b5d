/*
 * Pins or unpins one channel post on the server and swaps the returned post into the shared list.
 * The direction comes from post.isPinned as captured when the action was built, not from
 * postsState. The request runs in a coroutine launched in the given scope, so invoke returns at
 * once.
 */
package com.telrenor.app.ui.screens.channels

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.ChannelPost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PinToggleAction(
    private val scope: CoroutineScope,
    private val post: ChannelPost,
    private val apiClient: ApiClient,
    private val channelId: String,
    private val context: Context,
    private val postsState: MutableState<List<ChannelPost>>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            try {
                val response = if (post.isPinned) {
                    apiClient.apiService.unpinChannelPost(channelId, post.id)
                } else {
                    apiClient.apiService.pinChannelPost(channelId, post.id)
                }
                // A failed status or a body without a post leaves the list unchanged and shows no
                // toast.
                if (response.isSuccessful && response.body()?.post != null) {
                    val updatedPost = response.body()!!.post!!
                    val currentPosts = postsState.value
                    // Replaces by id and keeps the order: posts [A, B, C] with B' returned become
                    // [A, B', C]; if no id matches, the list holds the same posts.
                    val updated = currentPosts.map { p ->
                        if (p.id == updatedPost.id) updatedPost else p
                    }
                    postsState.value = updated
                    // The message follows the old pin state, so a post that was pinned reports
                    // "Post unpinned".
                    Toast.makeText(
                        context,
                        if (post.isPinned) "Post unpinned" else "Post pinned",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (_: Exception) {
                // Failures are ignored
            }
        }
    }
}
