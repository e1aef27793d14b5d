package com.telrenor.app.ui.screens.stories

internal class ExploreChannelContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * The content type may be null, unlike the keys from ExploreChannelKeyAt.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
