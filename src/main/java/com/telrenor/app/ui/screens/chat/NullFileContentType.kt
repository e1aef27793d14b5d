/*
 * Content-type function that returns null for any item it is given.
 */
package com.telrenor.app.ui.screens.chat

internal object NullFileContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
