/*
 * Turns a per-post content-type function into one indexed by position in items.
 */
package com.telrenor.app.ui.screens.channels

import com.telrenor.app.data.models.ChannelPost

internal class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<ChannelPost>
) : (Int) -> Any? {
    /**
     * An index outside items throws.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
