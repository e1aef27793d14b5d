package com.telrenor.app.ui.screens.chat

import kotlin.jvm.internal.Lambda

/** Item key function that yields no key for any item. */
object NullItemKey : Lambda<Nothing?>(1), (Any?) -> Nothing? {
    /**
     * A null key makes the lazy list fall back to its position-based key.
     */
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
