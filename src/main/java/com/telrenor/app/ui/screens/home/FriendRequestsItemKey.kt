/*
 * Maps a list index to the key of the item at that index. key must be non-null when called, or the
 * !! throws.
 */
package com.telrenor.app.ui.screens.home

import com.telrenor.app.data.models.FriendRequestItem

internal class FriendRequestsItemKey(
    val key: ((FriendRequestItem) -> Any)?,
    val items: List<FriendRequestItem>,
) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any {
        return key!!.invoke(items[index])
    }
}
