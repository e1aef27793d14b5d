package com.telrenor.app.ui.screens.chat

// Maps an item index to the key of the attachment item at that index.
class AttachmentItemsKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<*>
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        // key receives the item, not the index; out-of-range indexes throw.
        return key.invoke(items[index])
    }
}
