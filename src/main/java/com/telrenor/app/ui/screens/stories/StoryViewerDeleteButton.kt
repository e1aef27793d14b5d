/*
 * Renders the delete button of the story viewer's confirmation prompt. A click hides the prompt,
 * then launches a coroutine on the given scope that asks the server to delete the current story.
 * On success it shows a toast and calls onStoryDeleted. It then either closes the viewer or moves
 * the shared index, and failures or exceptions only show a toast.
 */
package com.telrenor.app.ui.screens.stories

import android.content.Context
import android.widget.Toast
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.theme.VyomSolarCoral
import com.telrenor.app.data.models.StoryItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun StoryViewerDeleteButton(
    scope: CoroutineScope,
    apiClient: ApiClient,
    currentStory: StoryItem,
    context: Context,
    onStoryDeleted: () -> Unit,
    stories: List<StoryItem>,
    onClose: () -> Unit,
    showDeleteConfirm: MutableState<Boolean>,
    currentIndex: MutableIntState
) {
    Button(
        onClick = {
            showDeleteConfirm.value = false
            scope.launch {
                try {
                    val response = apiClient.apiService.deleteStory(currentStory.id)
                    if (response.isSuccessful) {
                        Toast.makeText(context, "Status deleted", Toast.LENGTH_SHORT).show()
                        onStoryDeleted()
                        // The stories list still holds the deleted story here, so with 3 stories
                        // and index 2, the index becomes min(2, 1) = 1, the last of the 2 left.
                        if (stories.size <= 1) {
                            onClose()
                        } else {
                            // Keep the index inside the list once the current story is gone.
                            currentIndex.intValue = currentIndex.intValue.coerceAtMost(stories.size - 2)
                        }
                    } else {
                        Toast.makeText(context, "Failed to delete status", Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        },
        colors = ButtonDefaults.buttonColors(containerColor = VyomSolarCoral)
    ) {
        Text("Delete")
    }
}
