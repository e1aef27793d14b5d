/*
 * Renders the cancel action of the story delete prompt, which only clears the shared flag so the
 * prompt closes without sending any request.
 */
package com.telrenor.app.ui.screens.stories

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun StoryViewerDeleteConfirmCancel(
    showDeleteConfirm: MutableState<Boolean>
) {
    TextButton(onClick = { showDeleteConfirm.value = false }) {
        Text("Cancel")
    }
}
