/*
 * Passes an index and the font at that index to the key lambda.
 */
package com.telrenor.app.ui.screens.stories

class StoryFontKeyAt(
    private val key: (index: Int, item: StoryFont) -> Any,
    private val items: List<StoryFont>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
