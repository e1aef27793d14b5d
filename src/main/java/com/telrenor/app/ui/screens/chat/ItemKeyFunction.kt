package com.telrenor.app.ui.screens.chat

/**
 * Maps an item index to the key of the item at that index.
 */
fun ItemKeyFunction(items: List<Any?>, key: (Any?) -> Any?): (Int) -> Any? {
    // An index outside items throws IndexOutOfBoundsException when the key is requested.
    return { index -> key(items[index]) }
}
