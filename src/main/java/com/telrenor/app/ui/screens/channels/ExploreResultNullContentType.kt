/*
 * Maps any argument to null; a single object is shared by all callers.
 */
package com.telrenor.app.ui.screens.channels

object ExploreResultNullContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
