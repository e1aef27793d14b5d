/*
 * Index-based key lookup: converts the boxed index to Int, reads that entry of items and hands it
 * to key.
 */
package com.telrenor.app.ui.screens.channels

class ExploreResultKeyAt(private val key: Function1<Any?, Any>, private val items: List<Any?>) : Function1<Any?, Any> {
    override fun invoke(boxedIndex: Any?): Any {
        val index = (boxedIndex as Number).toInt()
        return invoke(index)
    }

    fun invoke(index: Int): Any = key.invoke(items[index])
}
