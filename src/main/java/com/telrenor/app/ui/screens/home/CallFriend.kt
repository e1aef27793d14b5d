/*
 * Turns a Contact into a User and passes it to onCallFriend, so it can serve wherever a
 * no-argument click callback is expected.
 */
package com.telrenor.app.ui.screens.home

import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.User

internal class CallFriend(
    private val friend: Contact,
    private val onCallFriend: (User, Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        // The Boolean argument passed here is always false.
        onCallFriend(
            User(
                id = friend.userId,
                username = friend.username,
                displayName = friend.displayName,
                phone = friend.phone
            ),
            false
        )
    }
}
