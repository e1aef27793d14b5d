/*
 * Shared singleton function that ignores its item and always returns null.
 */
package com.telrenor.app.ui.screens.home

class CallsItemsNullContentType : (Any?) -> Void? {

    override fun invoke(item: Any?): Void? {
        return null
    }

    companion object {
        @JvmField
        val INSTANCE = CallsItemsNullContentType()
    }
}
