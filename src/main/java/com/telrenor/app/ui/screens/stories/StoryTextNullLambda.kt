package com.telrenor.app.ui.screens.stories

/** Default content type for the text items; always null. */
object StoryTextNullLambda : (Any?) -> Any? {
    /**
     * Ignores its argument, so all text items share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
