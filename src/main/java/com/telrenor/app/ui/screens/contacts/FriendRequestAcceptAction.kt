/*
 * Binds one request to onAccept, so a click calls it with that request's requestId and needs no
 * arguments itself.
 */
package com.telrenor.app.ui.screens.contacts

import com.telrenor.app.data.models.FriendRequestItem

internal class FriendRequestAcceptAction(
    private val onAccept: (String) -> Unit,
    private val item: FriendRequestItem
) : Function0<Unit> {

    override fun invoke() {
        onAccept(item.requestId)
    }

}
