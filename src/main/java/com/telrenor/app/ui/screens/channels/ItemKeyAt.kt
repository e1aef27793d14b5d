package com.telrenor.app.ui.screens.channels

/**
 * Maps an index to its item's key. An index outside items throws IndexOutOfBoundsException.
 */
class ItemKeyAt(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
