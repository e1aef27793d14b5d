package com.telrenor.app.ui.screens.stories

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.telrenor.app.data.models.StoryItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun storyViewerOverlayProgress(scope: CoroutineScope, onStoryViewed: (String) -> Unit, currentStory: StoryItem, currentProgress: Animatable<Float, AnimationVector1D>, stories: List<StoryItem>, onClose: () -> Unit, isReadyToPlay: MutableState<Boolean>, storyDuration: MutableIntState, isUserPaused: MutableState<Boolean>, isHoldingDown: MutableState<Boolean>, zoomScale: MutableFloatState, storyReplyText: MutableState<String>, isSendingReply: MutableState<Boolean>, currentIndex: MutableIntState) {
        // Report the story as viewed when it is shown
        onStoryViewed(currentStory.id)

        // Hold progress at zero until the story is ready to play
        if (!isReadyToPlay.value) {
            // Returns without advancing. Nothing here waits for readiness.
            currentProgress.snapTo(0f)
            return
        }

        // Advance progress in 30 ms ticks while playback isn't paused
        val durationMs = storyDuration.intValue * 1000
        // Progress step per 30 ms tick, with durations under 1 s treated as 1 s. For example, 5 s
        // gives 30/5000 = 0.006, about 167 ticks.
        var progressChange = 30f / durationMs.coerceAtLeast(1000)
        while (scope.isActive && currentProgress.value < 1f) {
            // Zooming past 1.05, typing or sending a reply, holding, or pausing freezes progress.
            // The loop keeps polling every 30 ms.
            val isPausedNow = isUserPaused.value || isHoldingDown.value || zoomScale.floatValue > 1.05f || storyReplyText.value.isNotEmpty() || isSendingReply.value
            if (!isPausedNow) {
                val nextProgress = (currentProgress.value + progressChange).coerceAtMost(1f)
                currentProgress.snapTo(nextProgress)
                if (nextProgress >= 1f) {
                    break
                }
            }
            delay(30)
        }

        // Skipped when the loop ended by cancellation before reaching 1, which leaves the index
        // unchanged.
        if (currentProgress.value >= 1f) {
            if (currentIndex.intValue < stories.size - 1) {
                // Instantly transition to the next story index
                currentIndex.intValue = currentIndex.intValue + 1
            } else {
                // Close the viewer after the last story
                onClose()
            }
        }
    }
