/*
 * Maps an index to the key function's result for that element of items.
 */
package com.telrenor.app.ui.screens.home

class CallsItemsKey<T>(
    val key: (T) -> Any,
    val items: List<T>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key.invoke(items.get(index))
    }
}
