/*
 * Maps a list index to the lazy-list key of the post at that index, using the given key function.
 */
package com.telrenor.app.ui.screens.channels

import com.telrenor.app.data.models.ChannelPost

internal class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<ChannelPost>
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
