/*
 * Plays one voice note at a time through a single shared ExoPlayer and exposes its progress as
 * Compose state for the chat screen. play() either toggles the note that is already loaded, or
 * calls stop() to release the previous player and then builds a new one. The new player's listener
 * copies ready, ended and playing changes into the state fields. A coroutine launched in the
 * caller's scope polls the position every 100 ms until stop() cancels it. seekTo() and stop() act
 * on whichever player is current.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object VoiceNotePlayerManager {
    /**
     * These are the observable Compose states; the plain properties below read and write them, so
     * any assignment recomposes the UI.
     */
    val activeMessageIdState: MutableState<String?> = mutableStateOf<String?>(null)
    val isPlayingState: MutableState<Boolean> = mutableStateOf(false)
    val currentPositionMsState: MutableState<Long> = mutableStateOf(0L)
    val totalDurationMsState: MutableState<Long> = mutableStateOf(0L)

    private var exoPlayer: ExoPlayer? = null
    private var progressJob: Job? = null

    var activeMessageId: String?
        get() = activeMessageIdState.value
        set(value) { activeMessageIdState.value = value }

    var isPlaying: Boolean
        get() = isPlayingState.value
        set(value) { isPlayingState.value = value }

    var currentPositionMs: Long
        get() = currentPositionMsState.value
        set(value) { currentPositionMsState.value = value }

    var totalDurationMs: Long
        get() = totalDurationMsState.value
        set(value) { totalDurationMsState.value = value }

    fun play(
        context: Context,
        messageId: String,
        audioUrl: String,
        coroutineScope: CoroutineScope
    ) {
        // A second tap on the loaded note pauses or resumes it instead of restarting it. isPlaying
        // is set here at once and again later by the listener.
        if (activeMessageId == messageId && exoPlayer != null) {
            exoPlayer?.let {
                if (isPlaying) {
                    it.pause()
                    isPlaying = false
                } else {
                    it.play()
                    isPlaying = true
                }
            }
            return
        }

        // Resets every field and releases the old player, so a different note never plays
        // alongside the previous one.
        stop()

        try {
            val player = ExoPlayer.Builder(context.applicationContext).build()
            val mediaItem = MediaItem.fromUri(Uri.parse(audioUrl))
            player.setMediaItem(mediaItem)
            player.prepare()
            player.playWhenReady = true

            player.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_READY -> {
                            // The player's duration can be negative while it is still unknown, so
                            // it is clamped to 0.
                            totalDurationMs = player.duration.coerceAtLeast(0)
                            isPlaying = player.playWhenReady
                        }
                        Player.STATE_ENDED -> {
                            isPlaying = false
                            currentPositionMs = 0L
                            // Rewinds but keeps the player and message id, so the next tap on this
                            // note replays it through the toggle path. playWhenReady is cleared first,
                            // or the rewind would start the note again by itself.
                            player.playWhenReady = false
                            player.seekTo(0)
                        }
                        else -> Unit
                    }
                }

                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    // The parameter shadows the object's property, so the property has to be
                    // qualified here.
                    VoiceNotePlayerManager.isPlaying = isPlaying
                }
            })

            exoPlayer = player
            activeMessageId = messageId
            // Set before the player reports anything, so the UI shows the playing state
            // immediately.
            isPlaying = true

            // Polls the playback position until the job is cancelled by stop().
            progressJob = coroutineScope.launch {
                while (true) {
                    val current = exoPlayer
                    // The loop writes only while this note is still the active one.
                    if (current != null && activeMessageId == messageId) {
                        currentPositionMs = current.currentPosition.coerceAtLeast(0)
                        // Only a positive duration is copied, so an unknown value cannot overwrite
                        // the one stored on STATE_READY.
                        if (current.duration > 0L) {
                            totalDurationMs = current.duration
                        }
                    }
                    delay(100)
                }
            }
        } catch (e: Exception) {
            Log.e("VoiceNotePlayer", "Failed to start audio playback: ${e.message}")
            // Resets all state after any failure during setup.
            stop()
        }
    }

    fun seekTo(positionMs: Long) {
        exoPlayer?.seekTo(positionMs)
        // The state is updated right away so a dragged slider does not jump back before the next
        // poll. With no player, only the state changes.
        currentPositionMs = positionMs
    }

    fun stop() {
        // Polling is cancelled first so it cannot write after the reset. Release errors are
        // swallowed, so the fields below are reset in every case.
        progressJob?.cancel()
        progressJob = null
        try {
            exoPlayer?.stop()
            exoPlayer?.release()
        } catch (e: Exception) {}
        exoPlayer = null
        activeMessageId = null
        isPlaying = false
        currentPositionMs = 0L
        totalDurationMs = 0L
    }
}
