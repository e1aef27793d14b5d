/*
 * Click handler that passes the request's userId, not its requestId, to onOpenChat.
 */
package com.telrenor.app.ui.screens.home

import com.telrenor.app.data.models.FriendRequestItem

class OpenChatAction(private val onOpenChat: (String) -> Unit,
                        private val req: FriendRequestItem) : () -> Unit {

    override fun invoke() {
        onOpenChat(req.userId)
    }
}
