/*
 * Click callback that passes the friend's userId to onOpenChat when invoked.
 */
package com.telrenor.app.ui.screens.home

import com.telrenor.app.data.models.Contact

internal class OpenFriendChat(
    private val onOpenChat: (String) -> Unit,
    private val friend: Contact
) : () -> Unit {
    override fun invoke() { onOpenChat(friend.userId) }
}
