package com.telrenor.app.ui.screens.chat

/**
 * Turns an index into the key of items at that index. An out-of-range index throws.
 */
class ItemKeyLambda(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
