/*
 * Turns a per-item contentType function into an index-based one by looking up items[index]; an
 * out-of-range index throws.
 */
package com.telrenor.app.ui.screens.channels

internal class ChannelItemsContentTypeAt<T>(
    private val contentType: Function1<T, Any?>,
    private val items: List<T>,
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        return this.contentType(this.items.get(index))
    }

}
