package com.telrenor.app.ui.screens.chat

/**
 * Ignores its argument and always returns null, whatever item is passed.
 */
internal object NullMediaContentType : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
