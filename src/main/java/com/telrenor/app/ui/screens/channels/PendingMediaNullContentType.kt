package com.telrenor.app.ui.screens.channels

/**
 * Content type of the pending media previews: always null, so every preview shares one type.
 */
object PendingMediaNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
