package com.telrenor.app.ui.screens.contacts

import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher

import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.User

/**
 * Starts a video call with [user] through a contact built from its profile.
 */
internal class VideoCallAction(
    private val user: User,
    private val context: Context,
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val onVideoCall: (Contact) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Maps the User to a Contact for the call callback. Both contactId and userId take user.id.
        val callContact = Contact(
            contactId = user.id,
            userId = user.id,
            username = user.username,
            phone = user.phone,
            displayName = user.displayName,
            avatarUrl = user.avatarUrl,
            bio = user.bio
        )
        // The call goes through safeVideoCall with the permission launcher rather than calling
        // onVideoCall directly.
        // The permission launcher goes along with the callback, so safeVideoCall decides whether
        // to call onVideoCall.
        safeVideoCall(context, permissionLauncher, onVideoCall, callContact)
    }
}
