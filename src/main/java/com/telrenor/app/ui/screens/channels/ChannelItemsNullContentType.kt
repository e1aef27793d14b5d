package com.telrenor.app.ui.screens.channels

import kotlin.jvm.internal.Lambda

/**
 * Returns null for every item, whatever the item is.
 */
internal object ChannelItemsNullContentType : Lambda<Any?>(1), Function1<Any, Any?> {

    override fun invoke(item: Any): Any? {
        return null
    }

}
