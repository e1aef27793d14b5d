package com.telrenor.app.ui.screens.calling

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

/**
 * Effect result that detaches the renderer from the video track on dispose, ignoring any failure.
 */
internal fun DisposableEffectScope.detachSinkOnDispose(
    surfaceRenderer: SurfaceViewRenderer?,
    videoTrack: VideoTrack?
): DisposableEffectResult = onDispose {
    // Catching Throwable keeps any detach failure from escaping dispose.
    try {
        // If either the renderer or the track is null, dispose does nothing.
        if (surfaceRenderer != null) {
            if (videoTrack != null) {
                videoTrack.removeSink(surfaceRenderer)
            }
        }
    } catch (e: Throwable) {
        // Failures while detaching the sink are ignored
    }
}
