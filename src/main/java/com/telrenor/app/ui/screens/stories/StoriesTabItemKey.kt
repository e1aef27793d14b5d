package com.telrenor.app.ui.screens.stories

import com.telrenor.app.data.models.UserStoryGroup

import kotlin.jvm.internal.Lambda

/**
 * Maps a list index to the key of the group there.
 */
internal class StoriesTabItemKey(
    private val key: (UserStoryGroup) -> Any,
    private val items: List<UserStoryGroup>,
) : Lambda<Any>(1), (Int) -> Any {
    override fun invoke(p1: Int): Any = key(items[p1])
}
