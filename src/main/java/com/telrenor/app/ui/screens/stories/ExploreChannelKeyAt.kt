/*
 * Turns a per-item key function into one that takes a list index.
 */
package com.telrenor.app.ui.screens.stories

internal class ExploreChannelKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
