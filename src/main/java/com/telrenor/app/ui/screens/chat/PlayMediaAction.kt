/*
 * Plays a message's media through the voice-note player when invoked, using the given context and
 * coroutine scope.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Context
import com.telrenor.app.data.models.Message
import kotlinx.coroutines.CoroutineScope

internal class PlayMediaAction(
    private val item: Message,
    private val context: Context,
    private val coroutineScope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        // A null or blank URL ends the call without playing anything.
        val url = item.mediaUrl?.takeIf { it.isNotBlank() } ?: return
        VoiceNotePlayerManager.play(context, item.id, url, coroutineScope)
    }
}
