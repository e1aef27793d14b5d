/*
 * Turns a per-Contact contentType function into an index-based lookup over items; an index outside
 * items throws.
 */
package com.telrenor.app.ui.screens.contacts

import com.telrenor.app.data.models.Contact

internal class FriendContentTypeAt(
    private val contentType: (Contact) -> Any?,
    private val items: List<Contact>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
