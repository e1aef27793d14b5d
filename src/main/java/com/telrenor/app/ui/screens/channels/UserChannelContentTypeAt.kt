/*
 * Adapts contentType to take an index: the boxed Number becomes an Int, items is read there, and
 * contentType's result is returned; bad indices throw.
 */
package com.telrenor.app.ui.screens.channels

class UserChannelContentTypeAt(private val contentType: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Any?, Any?> {
    override fun invoke(boxedIndex: Any?): Any? {
        val index = (boxedIndex as Number).toInt()
        return invoke(index)
    }

    fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
