/*
 * Index-based contentType lookup: a non-Number argument fails the cast; otherwise the item at that
 * index is passed to contentType and its result returned.
 */
package com.telrenor.app.ui.screens.channels

class ExploreResultContentTypeAt(private val contentType: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Any?, Any?> {
    override fun invoke(boxedIndex: Any?): Any? {
        val index = (boxedIndex as Number).toInt()
        return invoke(index)
    }

    fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
