package com.telrenor.app.ui.screens.home

// Maps a lazy list index to the caller-supplied content type of the item at that index.
internal class StoryGroupContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
): Function1<Int, Any?> {
    /**
     * The index must be within items, or get throws; items must match the list's item count.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items.get(index))
}
