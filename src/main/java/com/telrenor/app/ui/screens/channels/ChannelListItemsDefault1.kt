/*
 * Ignores its argument and returns null for every call, as one shared instance.
 */
package com.telrenor.app.ui.screens.channels

import kotlin.jvm.internal.Lambda

object ChannelListItemsDefault1 : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    override fun invoke(p0: Any?): Nothing? = null
}
