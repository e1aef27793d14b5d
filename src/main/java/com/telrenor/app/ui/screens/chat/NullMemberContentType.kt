package com.telrenor.app.ui.screens.chat

/** Content type function that yields no content type for any member. */
object NullMemberContentType : (Any?) -> Nothing? {
    /**
     * A null content type puts every member row in one reuse group.
     */
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
