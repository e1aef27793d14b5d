package com.telrenor.app.ui.screens.contacts

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.telrenor.app.data.models.RegisteredPhoneContact
import com.telrenor.app.data.models.User

class ContactsTabRegisteredItemContent4(val items: List<RegisteredPhoneContact>, val onStartChat: (User) -> Unit, val context: Context, val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>, val onVoiceCall: (User) -> Unit) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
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
      // The outer group wraps both remembered actions; each start needs its matching end.
      composer.startReplaceGroup(566634243)
      composer.startReplaceGroup(156828983)
      // contact is compared by equality and onStartChat through changed, so an equal contact
      // reuses the stored chat action.
      val startChatInvalid = composer.changed(onStartChat) or composer.changed(contact)
      val startChatCached = composer.rememberedValue()
      val startChatRemembered = if (startChatInvalid || startChatCached === Composer.Companion.Empty) {
        val created = ContactsTabContactStartChat(onStartChat, contact)
        composer.updateRememberedValue(created)
        created
      } else  {
        startChatCached
      }
      val onStartChatAction = startChatRemembered as Function0<Unit>
      composer.endReplaceGroup()
      composer.startReplaceGroup(156832026)
      // Rebuilt when the contact differs, or the context or launcher instance or the voice
      // callback changes; every check runs.
      val voiceCallInvalid = composer.changed(contact) or composer.changedInstance(context) or composer.changedInstance(permissionLauncher) or composer.changed(onVoiceCall)
      val voiceCallCached = composer.rememberedValue()
      val voiceCallRemembered = if (voiceCallInvalid || voiceCallCached === Composer.Companion.Empty) {
        val created = ContactsTabContactVoiceCall(contact, context, permissionLauncher, onVoiceCall)
        composer.updateRememberedValue(created)
        created
      } else  {
        voiceCallCached
      }
      val onVoiceCallAction = voiceCallRemembered as Function0<Unit>
      composer.endReplaceGroup()
      // Rows here get chat and voice actions only; passing 0 leaves all argument comparison to the
      // row.
      RegisteredPhoneContactRowItem(contact, onStartChatAction, onVoiceCallAction, composer, 0)
      composer.endReplaceGroup()
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}
