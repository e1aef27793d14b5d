/*
 * Builds one row of the registered phone-contacts list. It takes the contact at the index, builds
 * remembered chat and voice-call actions, and passes them to RegisteredPhoneContactRowItem. The
 * voice action converts the phone contact into a Contact before handing it on.
 */
package com.telrenor.app.ui.screens.contacts

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.RegisteredPhoneContact

/** Row content of the "phone contacts on Chitter" list. */
internal class PhoneContactItemContent(val items: List<RegisteredPhoneContact>, val onStartChat: (String) -> Unit, val context: Context, val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>, val onVoiceCall: (Contact) -> Unit) {
  @Composable
  operator fun LazyItemScope.invoke(index: Int) {
      // index must lie within items; an out-of-range index throws.
      val contact = items[index]
      // The chat action opens a chat by the contact's userId.
      val onStartChatAction: () -> Unit = remember(onStartChat, contact) {
        { onStartChat(contact.userId) }
      }
      val onVoiceCallAction: () -> Unit = remember(contact, context, permissionLauncher, onVoiceCall) {
        {
          // The Contact is built at each click from the remembered contact. Both contactId and
          // userId take userId. phone falls back to matchedNumber when phone is null. The name
          // prefers localName, so a contact saved locally as "Mom" is called as "Mom" rather than
          // by its account display name.
          val callContact = Contact(
            contactId = contact.userId,
            userId = contact.userId,
            username = contact.username,
            phone = contact.phone ?: contact.matchedNumber,
            displayName = contact.localName ?: contact.displayName,
            avatarUrl = contact.avatarUrl,
            bio = contact.bio
          )
          safeVoiceCall(context, permissionLauncher, onVoiceCall, callContact)
        }
      }
      // Rows here get chat and voice actions only.
      RegisteredPhoneContactRowItem(contact, onStartChatAction, onVoiceCallAction)
  }
}
