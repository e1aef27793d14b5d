/*
 * Renders the one action button for a channel inside a lazy list item: owners get a filled delete
 * button, everyone else an outlined leave button. Each click launches a network call on the
 * caller's scope and reports the outcome by toast. On success it calls onChannelDeleted or
 * onChannelUpdated first and onDismiss after, so the caller learns of the change before the sheet
 * closes.
 */
package com.telrenor.app.ui.screens.channels

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.theme.vyomSolarCoral
import com.telrenor.app.data.models.Channel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LazyItemScope.ChannelActionsItem(
    isOwner: Boolean,
    scope: CoroutineScope,
    apiClient: ApiClient,
    channel: Channel,
    context: Context,
    onChannelDeleted: () -> Unit,
    onDismiss: () -> Unit,
    onChannelUpdated: () -> Unit,
) {
    // A fixed 8 dp gap between whatever comes before this item and the button.
    Spacer(modifier = Modifier.height(8.dp))
    // isOwner alone picks the branch, so a non-owner can never reach the delete call from this
    // composable.
    if (isOwner) {
        Button(
            onClick = {
                scope.launch {
                    // Any exception from the call, such as a network failure, is caught below and
                    // shown as a toast rather than failing the launched coroutine.
                    try {
                        val response = apiClient.apiService.deleteChannel(channel.id)
                        // Only a successful response runs the callbacks; any other response goes
                        // to the failure toast and leaves the sheet open.
                        if (response.isSuccessful) {
                            Toast.makeText(context, "Channel deleted", Toast.LENGTH_SHORT).show()
                            onChannelDeleted()
                            onDismiss()
                        } else {
                            Toast.makeText(context, "Failed to delete channel", Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        // e.message can be null, in which case the string template makes the toast
                        // read "Error: null".
                        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
                    }
                }
            },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = vyomSolarCoral.copy(alpha = 0.2f),
                contentColor = vyomSolarCoral,
            ),
        ) {
            Text("Delete Channel")
        }
    } else {
        // Non-owners get an outlined coral-bordered button instead of the filled tinted one.
        OutlinedButton(
            onClick = {
                scope.launch {
                    try {
                        val response = apiClient.apiService.unsubscribeChannel(channel.id)
                        // Leaving calls onChannelUpdated rather than onChannelDeleted, then closes
                        // the sheet.
                        if (response.isSuccessful) {
                            Toast.makeText(context, "Left channel", Toast.LENGTH_SHORT).show()
                            onChannelUpdated()
                            onDismiss()
                        }
                    } catch (e: Exception) {
                        // Shown as the delete branch shows them; the sheet stays open.
                        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
                    }
                }
            },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            border = BorderStroke(1.dp, vyomSolarCoral),
        ) {
            Text("Leave Channel")
        }
    }
}
