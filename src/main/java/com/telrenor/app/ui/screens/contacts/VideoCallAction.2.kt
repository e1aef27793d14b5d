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
        // The callback takes a Contact, so one is built from the profile. Both id and userId take
        // user.id, and bio becomes statusText.
        val tempContact = Contact(
            id = user.id,
            userId = user.id,
            username = user.username,
            phoneNumber = user.phone,
            displayName = user.displayName,
            avatarUrl = user.avatarUrl,
            statusText = user.bio
        )
        // The call goes through safeVideoCall with the permission launcher rather than calling
        // onVideoCall directly.
        safeVideoCall(context, permissionLauncher, onVideoCall, tempContact)
    }
}
