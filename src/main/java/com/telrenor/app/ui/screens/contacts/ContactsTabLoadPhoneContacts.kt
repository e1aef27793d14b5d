/*
 * Runs the phone-contact sync through ChitterContactsSyncManager and stores its two result lists
 * in Compose state. isSyncingPhoneContacts is set to true before the sync starts and reset once it
 * ends.
 */
package com.telrenor.app.ui.screens.contacts

import android.content.Context
import androidx.compose.runtime.MutableState
import com.telrenor.app.contacts.ChitterContactsSyncManager
import com.telrenor.app.data.models.RegisteredPhoneContact
import com.telrenor.app.data.models.UnregisteredPhoneContact

internal suspend fun contactsTabLoadPhoneContacts(
    context: Context,
    isSyncingPhoneContacts: MutableState<Boolean>,
    phoneContactsOnChitter: MutableState<List<RegisteredPhoneContact>>,
    unregisteredPhoneContacts: MutableState<List<UnregisteredPhoneContact>>
) {
    try {
        isSyncingPhoneContacts.value = true
        val (directChitterUsers, inviteAbleContacts) = ChitterContactsSyncManager.syncPhoneContactsWithServer(context)
        phoneContactsOnChitter.value = directChitterUsers
        unregisteredPhoneContacts.value = inviteAbleContacts
    } catch (e: Exception) {
        // On failure the error is only printed, and both lists keep their previous values.
        e.printStackTrace()
    } finally {
        // This runs on success and on failure alike, so the syncing flag is cleared whenever the
        // function returns or throws.
        isSyncingPhoneContacts.value = false
    }
}
