package com.telrenor.app.ui.screens.contacts

import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher

import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.User

/**
 * Starts a voice call with [user] through a contact built from its profile.
 */
internal class VoiceCallAction(
    private val user: User,
    private val context: Context,
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val onVoiceCall: (Contact) -> Unit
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
        // The call goes through safeVoiceCall with the permission launcher rather than calling
        // onVoiceCall directly.
        // The permission launcher goes along with the callback, so safeVoiceCall decides whether
        // to call onVoiceCall.
        safeVoiceCall(context, permissionLauncher, onVoiceCall, callContact)
    }
}
