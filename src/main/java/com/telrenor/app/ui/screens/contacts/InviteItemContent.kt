package com.telrenor.app.ui.screens.contacts

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.telrenor.app.data.models.UnregisteredPhoneContact

/** Row content of the "Invite to Chitter" list. */
internal class InviteItemContent(val items: List<UnregisteredPhoneContact>, val context: Context) {
  @Composable
  operator fun LazyItemScope.invoke(index: Int) {
      // index must lie within items; an out-of-range index throws.
      val contact = items[index]
      // changed compares contact by equality, so an equal contact reuses the stored invite action,
      // while context is compared by identity.
      val onInviteClickAction: () -> Unit = remember(contact, context) {
        SendSmsInviteAction(context, contact)
      }
      // The invite action stays bound to the contact and context it was created with until one of
      // them changes.
      UnregisteredPhoneContactRowItem(contact, onInviteClickAction)
  }
}
