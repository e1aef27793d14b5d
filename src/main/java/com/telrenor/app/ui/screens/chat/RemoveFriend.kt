/*
 * Asks the server to remove the target user from contacts and reports the result in a toast. On
 * confirmed success it sets the caller's relationshipStatus state to NONE, so Compose UI that
 * reads that state can recompose.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient

suspend fun removeFriend(
    apiClient: ApiClient,
    effectiveTargetUserId: String,
    context: Context,
    relationshipStatus: MutableState<String>
) {
    try {
        val response = apiClient.apiService.removeContact(effectiveTargetUserId)
        if (response.isSuccessful && response.body()?.success == true) {
            Toast.makeText(context, "Removed from friends", Toast.LENGTH_SHORT).show()
            // The state is written only on this path, so a server failure or a thrown exception
            // leaves its earlier value unchanged.
            relationshipStatus.value = "NONE"
        } else {
            val msg = response.body()?.error ?: "Failed to remove friend"
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
