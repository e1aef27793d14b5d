/*
 * Same index lookup as ChannelItemsContentTypeAt, but for keys, which must be non-null.
 */
package com.telrenor.app.ui.screens.channels

internal class ChannelItemsKeyAt<T>(
    private val key: Function1<T, Any>,
    private val items: List<T>,
) : Function1<Int, Any> {

    override fun invoke(index: Int): Any {
        return this.key(this.items.get(index))
    }

}
