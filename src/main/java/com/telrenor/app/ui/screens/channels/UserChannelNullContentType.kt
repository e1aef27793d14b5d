/*
 * Ignores its argument and returns null for every call, as one shared instance.
 */
package com.telrenor.app.ui.screens.channels

import kotlin.jvm.internal.Lambda

object UserChannelNullContentType : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
