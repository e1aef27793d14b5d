/*
 * Draws a row of circular emoji buttons. Tapping one closes the quick reaction picker at once,
 * then sends that emoji as a reaction to the target post from a coroutine. When the server answers
 * successfully with a post in its body, that post replaces the entry with the same id in the
 * shared list. The shown reactions therefore come from the server's copy rather than from a local
 * count.
 */
package com.telrenor.app.ui.screens.channels

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.theme.vyomSurfaceContainer
import com.telrenor.app.data.models.ChannelPost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun QuickReactionRow(
    emojiList: List<String>,
    scope: CoroutineScope,
    apiClient: ApiClient,
    channelId: String,
    targetPost: ChannelPost,
    showQuickReactionPickerForPost: MutableState<ChannelPost?>,
    posts: MutableState<List<ChannelPost>>
) {
    Row(
        modifier = Modifier.padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        emojiList.forEach { quickEmoji ->
            Box(
                modifier = Modifier
                    .size(38.dp)
                    .clip(CircleShape)
                    .background(vyomSurfaceContainer)
                    .clickable {
                        // The picker is cleared before the request starts, so it closes even when
                        // the request is slow or fails.
                        showQuickReactionPickerForPost.value = null
                        scope.launch {
                            try {
                                // The request body is a one-key map holding the tapped emoji under
                                // "reaction".
                                val resp = apiClient.apiService.addChannelPostReaction(
                                    channelId,
                                    targetPost.id,
                                    mapOf("reaction" to quickEmoji)
                                )
                                // A failed status, a missing post in the body and a thrown
                                // exception all leave the list as it was, with no message shown.
                                if (resp.isSuccessful) {
                                    val updated = resp.body()?.post
                                    if (updated != null) {
                                        // Mapping keeps the list's order and length. If no entry
                                        // has the returned id, the content stays the same.
                                        posts.value = posts.value.map {
                                            if (it.id == updated.id) updated else it
                                        }
                                    }
                                }
                            } catch (_: Exception) {
                            }
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(quickEmoji, fontSize = 20.sp)
            }
        }
    }
}
