package com.telrenor.app.ui.screens.chat

/** Maps a list index to the content type of the item at that index. */
class ItemContentTypeMapper(
    val contentType: Function1<Any?, Any?>,
    val items: List<Any?>,
) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? {
        return invoke((it as Number).toInt())
    }

    /**
     * Throws IndexOutOfBoundsException when i is outside items; contentType receives the element,
     * not the index.
     */
    fun invoke(i: Int): Any? {
        return contentType(items[i])
    }
}
