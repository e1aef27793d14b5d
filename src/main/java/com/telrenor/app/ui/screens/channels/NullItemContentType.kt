/*
 * A content-type function that gives every item the same null type.
 */
package com.telrenor.app.ui.screens.channels

object NullItemContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
