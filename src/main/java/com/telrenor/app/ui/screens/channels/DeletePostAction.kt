/*
 * Deletes one channel post on the server when invoked, as a no-argument function that can be
 * passed wherever a click handler is expected. Only a successful response removes the post from
 * the shared list and shows a confirmation.
 */
package com.telrenor.app.ui.screens.channels

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.ChannelPost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DeletePostAction(
    private val scope: CoroutineScope,
    private val apiClient: ApiClient,
    private val channelId: String,
    private val post: ChannelPost,
    private val context: Context,
    private val posts: MutableState<List<ChannelPost>>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            try {
                val response = apiClient.apiService.deleteChannelPost(channelId, post.id)
                // A non-success response neither changes the list nor shows any message.
                if (response.isSuccessful) {
                    // Assigning a new filtered list, rather than mutating it, is what lets readers
                    // of this state recompose.
                    posts.value = posts.value.filter { it.id != post.id }
                    Toast.makeText(context, "Post deleted", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Shown as the channel's other actions show a thrown request; the list is unchanged.
                Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
