/*
 * Resolves an index to its message and returns the supplied content-type function's result for it.
 */
package com.telrenor.app.ui.screens.chat

import com.telrenor.app.data.models.Message

internal class FileContentTypeLookup(
    private val contentType: (Message) -> Any?,
    private val items: List<Message>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
