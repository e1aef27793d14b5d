package com.telrenor.app.ui.screens.contacts

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.telrenor.app.data.models.UnregisteredPhoneContact

class ContactsTabUnregisteredItemContent16(val items: List<UnregisteredPhoneContact>, val context: Context) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
  override fun invoke(
    scope: LazyItemScope,
    it: Int,
    composer: Composer,
    changed: Int,
  ) {
    sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
    var dirty = changed
    if ((changed and 6) == 0) {
      dirty = dirty or if (composer.changed(scope)) 4 else 2
    }
    if ((changed and 48) == 0) {
      dirty = dirty or if (composer.changed(it)) 32 else 16
    }
    // Skip recomposition when neither the item scope nor the index changed.
    if ((dirty and 147) == 146 && composer.skipping) {
      composer.skipToGroupEnd()
    } else  {
      if (isTraceInProgress()) {
        traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
      }

      // it must lie within items; an out-of-range index throws.
      val contact = items[it]
      composer.startReplaceGroup(572301136)
      composer.startReplaceGroup(157012504)
      // changed compares contact by equality, so an equal contact reuses the stored invite action,
      // while context is compared by identity. The non-short-circuit or keeps both slot reads
      // running.
      val inviteInvalid = composer.changed(contact) or composer.changedInstance(context)
      val inviteCached = composer.rememberedValue()
      val inviteRemembered = if (inviteInvalid || inviteCached === Composer.Companion.Empty) {
        val created = ContactsTabUnregisteredInvite(context, contact)
        composer.updateRememberedValue(created)
        created
      } else  {
        inviteCached
      }
      val onInviteClickAction = inviteRemembered as Function0<Unit>
      composer.endReplaceGroup()
      // The invite action stays bound to the contact and context it was created with until one of
      // them changes.
      UnregisteredPhoneContactRowItem(contact, onInviteClickAction, composer, 0)
      composer.endReplaceGroup()
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}
