/*
 * A content-type function that ignores its argument and always returns null.
 */
package com.telrenor.app.ui.screens.contacts

object DiscoverUserNullContentType : (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? = null
}
