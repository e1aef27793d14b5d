/*
 * Maps any argument to null; a single object is shared by all callers.
 */
package com.telrenor.app.ui.screens.channels

import kotlin.jvm.internal.Lambda

object ExploreResultNullContentType : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
