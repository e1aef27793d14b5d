/*
 * Bundles a user with a start-chat callback as a no-argument function, so calling it passes that
 * user's id to the callback.
 */
package com.telrenor.app.ui.screens.contacts

import com.telrenor.app.data.models.User

internal class StartChatAction(
    private val onStartChat: (String) -> Unit,
    private val user: User,
) : () -> Unit {
    override fun invoke() {
        onStartChat(user.id)
    }
}
