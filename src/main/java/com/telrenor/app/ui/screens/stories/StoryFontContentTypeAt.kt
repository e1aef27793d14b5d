package com.telrenor.app.ui.screens.stories

/** Content type for each font item; always null. */
class StoryFontContentTypeAt(
    private val items: List<StoryFont>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // This lookup's result is unused, but it still throws for an index outside items.
        items[index]
        return null
    }
}
