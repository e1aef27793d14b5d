package com.telrenor.app.ui.screens.home

// Maps a lazy list index to the caller-supplied key of the item at that index.
internal class StoryGroupKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>
): Function1<Int, Any> {
    /**
     * The index must be within items, or get throws; items must match the list's item count.
     */
    override fun invoke(index: Int): Any = key.invoke(items.get(index))
}
