/*
 * Builds the dispose result for a DisposableEffect, so leaving composition releases the player;
 * with a null player, dispose does nothing.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

/**
 * Releases the given [ExoPlayer] instance when disposed.
 */
fun ExoPlayerReleaser(exoPlayer: ExoPlayer?): DisposableEffectResult {
    return object : DisposableEffectResult {
        override fun dispose() {
            exoPlayer?.release()
        }
    }
}
