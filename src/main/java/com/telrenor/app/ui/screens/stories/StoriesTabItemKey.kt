/*
 * Turns a per-group key function into an index-based lookup over items; the index must be in
 * range.
 */
package com.telrenor.app.ui.screens.stories

import com.telrenor.app.data.models.UserStoryGroup


internal class StoriesTabItemKey(
    private val key: (UserStoryGroup) -> Any,
    private val items: List<UserStoryGroup>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
