/*
 * Content-type function that ignores its item and returns null for every item.
 */
package com.telrenor.app.ui.screens.channels

internal object ChannelItemsNullContentType : Function1<Any, Any?> {

    override fun invoke(item: Any): Any? {
        return null
    }

}
