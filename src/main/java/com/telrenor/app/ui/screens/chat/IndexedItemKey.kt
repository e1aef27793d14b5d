package com.telrenor.app.ui.screens.chat

/** Item key provider for an indexed list: passes the index and its item to [key]. */
class IndexedItemKey(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>,
) : Function1<Int, Any> {
    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
