/*
 * Removes one attachment Uri, and any duplicates of it, by assigning a filtered copy, which
 * Compose sees as a new value.
 */
package com.telrenor.app.ui.screens.channels

import android.net.Uri
import androidx.compose.runtime.MutableState

internal class RemovePendingMediaUri(private val pendingMediaUris: MutableState<List<Uri>>, private val uri: Uri) : () -> Unit {
    override fun invoke() {
        pendingMediaUris.value = pendingMediaUris.value.filter { it != uri }
    }
}
