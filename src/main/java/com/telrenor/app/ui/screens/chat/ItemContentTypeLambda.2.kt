package com.telrenor.app.ui.screens.chat

/**
 * Turns an index into the content type of items at that index. An out-of-range index throws.
 */
class ItemContentTypeLambda(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
