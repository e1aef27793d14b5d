/*
 * Looks one position past currentIndex in stories. When that story is a video, by mediaType or by
 * an .mp4 URL, it passes the story's mediaUrl to VideoCacheManager for preloading. At the last
 * story it does nothing.
 */
package com.telrenor.app.ui.screens.stories

import android.content.Context
import androidx.compose.runtime.MutableIntState
import com.telrenor.app.core.video.VideoCacheManager
import com.telrenor.app.data.models.StoryItem

internal suspend fun storyViewerOverlayPreload(stories: List<StoryItem>, context: Context, currentIndex: MutableIntState) {
        // Preload the next story's video, if any
        if (currentIndex.intValue + 1 < stories.size) {
            val nextStory = stories[currentIndex.intValue + 1]
            if (nextStory.mediaType == "VIDEO" || (nextStory.mediaUrl?.contains(".mp4", ignoreCase = true) == true)) {
                VideoCacheManager.preloadVideo(context, nextStory.mediaUrl)
            }
        }
    }
