package com.telrenor.app.ui.screens.chat

/** Default content type provider for an indexed list: every item has a null content type. */
class IndexedItemContentType(
    private val items: List<Any>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Reading the item keeps the same bounds check as the key provider, so a bad index throws.
        items[index]
        return null
    }
}
