/*
 * Content-type function giving null for every item, whatever is passed.
 */
package com.telrenor.app.ui.screens.chat

internal object NullMediaContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
