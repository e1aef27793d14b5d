package com.telrenor.app.ui.screens.chat

import kotlin.jvm.internal.Lambda

/** Content type function that yields no content type for any member. */
object NullMemberContentType : Lambda<Nothing?>(1), (Any?) -> Nothing? {
    /**
     * A null content type puts every member row in one reuse group.
     */
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
