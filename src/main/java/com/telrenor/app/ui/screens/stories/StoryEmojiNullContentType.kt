package com.telrenor.app.ui.screens.stories

/** Default content type for the emoji items; always null. */
object StoryEmojiNullContentType : (Any?) -> Any? {
    /**
     * Ignores its argument, so all emoji items share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
