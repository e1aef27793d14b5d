/*
 * Ignores its argument and returns null for every call, as one shared instance.
 */
package com.telrenor.app.ui.screens.channels

object UserChannelNullContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
