package com.telrenor.app.ui.screens.chat

// Maps an item index to the content type of the attachment item at that index.
class AttachmentItemsContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<*>
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        // contentType receives the item, not its index; out-of-range indexes throw.
        return contentType.invoke(items[index])
    }
}
