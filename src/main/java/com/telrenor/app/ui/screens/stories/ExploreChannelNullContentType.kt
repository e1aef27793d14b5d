package com.telrenor.app.ui.screens.stories

// Default per-item content type for lazy list items: always null.
internal object ExploreChannelNullContentType : Function1<Any?, Any?> {
    /**
     * The argument is ignored, so every item gets the same null result.
     */
    override fun invoke(item: Any?): Any? = null
}
