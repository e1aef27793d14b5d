package com.telrenor.app.ui.screens.channels

/**
 * This key selector always yields null, for items that have no stable key.
 */
object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
