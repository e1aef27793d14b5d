/*
 * Adds or removes one emoji reaction on a channel post and merges the server's updated post into
 * the shared list. The choice is made from the reactions of post as captured at construction, not
 * from later changes in postsState. Work runs in a coroutine in the given scope, and every
 * exception is swallowed.
 */
package com.telrenor.app.ui.screens.channels

import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.ChannelPost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ReactionClickHandler(
    private val scope: CoroutineScope,
    private val post: ChannelPost,
    private val apiClient: ApiClient,
    private val channelId: String,
    private val postsState: MutableState<List<ChannelPost>>
) : (String) -> Unit {
    override fun invoke(emoji: String) {
        scope.launch {
            try {
                // Toggle: remove the reaction if the user already reacted with this emoji
                val currentReaction = post.reactions.find { it.reaction == emoji && it.hasReacted }
                val response = if (currentReaction != null) {
                    apiClient.apiService.removeChannelPostReaction(
                        channelId,
                        post.id,
                        emoji
                    )
                } else {
                    // Adding sends the emoji in a map under the key "reaction", while removal
                    // passes the emoji directly.
                    apiClient.apiService.addChannelPostReaction(
                        channelId,
                        post.id,
                        mapOf("reaction" to emoji)
                    )
                }
                // A failed status or a missing post in the body leaves the list as it was.
                if (response.isSuccessful && response.body()?.post != null) {
                    val updatedPost = response.body()!!.post!!
                    val currentPosts = postsState.value
                    // The post with the returned id is replaced in place; other posts and their
                    // order are kept.
                    val updated = currentPosts.map { p ->
                        if (p.id == updatedPost.id) updatedPost else p
                    }
                    postsState.value = updated
                }
            } catch (_: Exception) {
                // Failures are ignored
            }
        }
    }
}
