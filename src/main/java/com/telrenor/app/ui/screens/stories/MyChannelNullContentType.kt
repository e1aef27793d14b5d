/*
 * A content-type function that gives null for every item, whatever the item is.
 */
package com.telrenor.app.ui.screens.stories

internal object MyChannelNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
