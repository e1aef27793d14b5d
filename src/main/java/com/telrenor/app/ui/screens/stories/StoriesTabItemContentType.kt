/*
 * Adapts a per-group content-type function to the index-based form, reading items[index] on each
 * call.
 */
package com.telrenor.app.ui.screens.stories

import com.telrenor.app.data.models.UserStoryGroup


internal class StoriesTabItemContentType(
    private val contentType: (UserStoryGroup) -> Any?,
    private val items: List<UserStoryGroup>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
