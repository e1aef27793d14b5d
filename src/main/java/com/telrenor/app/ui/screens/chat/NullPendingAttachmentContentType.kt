/*
 * A function object that ignores its argument and always returns null.
 */
package com.telrenor.app.ui.screens.chat

object NullPendingAttachmentContentType : (Any) -> Any? {
    override fun invoke(it: Any): Any? = null
}
