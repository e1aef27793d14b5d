/*
 * Turns a per-item content-type function into an index-based lookup over a fixed list.
 */
package com.telrenor.app.ui.screens.contacts

class DiscoverUserContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
