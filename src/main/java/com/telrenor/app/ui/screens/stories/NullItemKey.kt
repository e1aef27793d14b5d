package com.telrenor.app.ui.screens.stories

// Default per-item content type for lazy list items: always null.
internal object NullItemKey : Function1<Any?, Any?> {
    /**
     * The argument is ignored, so every item gets the same null result.
     */
    override fun invoke(p1: Any?): Any? = null
}
