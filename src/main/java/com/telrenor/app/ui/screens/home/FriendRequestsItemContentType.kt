/*
 * Maps a list index to a content type by applying contentType to items[index]. The index must lie
 * within items.
 */
package com.telrenor.app.ui.screens.home

import com.telrenor.app.data.models.FriendRequestItem

internal class FriendRequestsItemContentType(
    val contentType: (FriendRequestItem) -> Any?,
    val items: List<FriendRequestItem>,
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
