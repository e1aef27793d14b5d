/*
 * Turns an item key function into an index-based one: unboxes the index, fetches that item from
 * items and returns key's result.
 */
package com.telrenor.app.ui.screens.channels

class UserChannelKeyAt(private val key: Function1<Any?, Any>, private val items: List<Any?>) : Function1<Any?, Any> {
    override fun invoke(boxedIndex: Any?): Any {
        val index = (boxedIndex as Number).toInt()
        return invoke(index)
    }

    fun invoke(index: Int): Any = key.invoke(items[index])
}
