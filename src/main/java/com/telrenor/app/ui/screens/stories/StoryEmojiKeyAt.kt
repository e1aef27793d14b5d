/*
 * Looks up the string at an index and returns its key.
 */
package com.telrenor.app.ui.screens.stories

class StoryEmojiKeyAt(
    private val key: (String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
