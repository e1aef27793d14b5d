package com.telrenor.app.ui.screens.chat

/**
 * Maps an item index to the content type of the item at that index.
 */
fun ItemContentTypeFunction(items: List<Any?>, contentType: (Any?) -> Any?): (Int) -> Any? {
    // An index outside items throws IndexOutOfBoundsException when the type is requested.
    return { index -> contentType(items[index]) }
}
