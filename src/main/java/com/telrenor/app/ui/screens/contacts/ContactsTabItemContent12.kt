package com.telrenor.app.ui.screens.contacts

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.text.input.TextFieldValue
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.ContactRequest
import com.telrenor.app.data.models.UnregisteredPhoneContact
import com.telrenor.app.data.models.User
import kotlinx.coroutines.CoroutineScope

class ContactsTabItemContent12(val items: List<User>, val onStartChat: (User) -> Unit, val coroutineScope: CoroutineScope, val apiClient: ApiClient, val context: Context, val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>, val onVoiceCall: (User) -> Unit, val onVideoCall: (User) -> Unit, val discoverUsers: MutableState<List<User>>, val searchResults: MutableState<List<User>>, val isLoading: MutableState<Boolean>, val contacts: MutableState<List<User>>, val receivedRequests: MutableState<List<ContactRequest>>, val sentRequests: MutableState<List<ContactRequest>>, val isSyncingPhoneContacts: MutableState<Boolean>, val phoneContactsOnChitter: MutableState<List<User>?>, val unregisteredPhoneContacts: MutableState<List<UnregisteredPhoneContact>?>, val searchQuery: MutableState<TextFieldValue>) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
  override fun invoke(
    scope: LazyItemScope,
    it: Int,
    composer: Composer,
    changed: Int,
  ) {
    sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
    // Each parameter owns a bit pair: the scope uses 2 (same) or 4 (changed), the index uses 16 or
    // 32; bits the caller already set are kept.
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

      // it is the lazy-list index and must lie within items, or this throws.
      val user = items[it]
      // Each remembered action sits in its own replace group inside this one; starts and ends must
      // stay paired and in this order.
      composer.startReplaceGroup(569594805)
      composer.startReplaceGroup(156922991)
      // Non-short-circuit or, so every changed call runs and reads its own slot in the same order
      // on each pass. changedInstance compares by identity, so an equal but new User still
      // rebuilds the action.
      val startChatInvalid = composer.changed(onStartChat) or composer.changedInstance(user)
      val startChatCached = composer.rememberedValue()
      // Empty means nothing has been stored in this slot yet, as on first composition.
      val startChatRemembered = if (startChatInvalid || startChatCached === Composer.Companion.Empty) {
        val created = ContactsTabStartChatAction(onStartChat, user)
        composer.updateRememberedValue(created)
        created
      } else  {
        startChatCached
      }
      val onStartChatAction = startChatRemembered as Function0<Unit>
      composer.endReplaceGroup()
      composer.startReplaceGroup(156925365)
      // Only the scope, client, context and user are compared; the state holders are not, so a
      // cached action keeps the holders it was built with.
      val acceptInvalid = composer.changedInstance(coroutineScope) or composer.changedInstance(apiClient) or composer.changedInstance(context) or composer.changedInstance(user)
      val acceptCached = composer.rememberedValue()
      val acceptRemembered = if (acceptInvalid || acceptCached === Composer.Companion.Empty) {
        val created = ContactsTabUserAction2(user, coroutineScope, discoverUsers, searchResults, apiClient, context, isLoading, contacts, receivedRequests, sentRequests, isSyncingPhoneContacts, phoneContactsOnChitter, unregisteredPhoneContacts, searchQuery)
        composer.updateRememberedValue(created)
        created
      } else  {
        acceptCached
      }
      val onContactAcceptedAction = acceptRemembered as Function0<Unit>
      composer.endReplaceGroup()
      composer.startReplaceGroup(156928010)
      val rejectInvalid = composer.changedInstance(user) or composer.changedInstance(coroutineScope) or composer.changedInstance(apiClient) or composer.changedInstance(context)
      val rejectCached = composer.rememberedValue()
      val rejectRemembered = if (rejectInvalid || rejectCached === Composer.Companion.Empty) {
        val created = ContactsTabUserAction3(user, coroutineScope, discoverUsers, searchResults, apiClient, context, isLoading, contacts, receivedRequests, sentRequests, isSyncingPhoneContacts, phoneContactsOnChitter, unregisteredPhoneContacts, searchQuery)
        composer.updateRememberedValue(created)
        created
      } else  {
        rejectCached
      }
      val onContactRejectedAction = rejectRemembered as Function0<Unit>
      composer.endReplaceGroup()
      composer.startReplaceGroup(156931306)
      val sendInvalid = composer.changedInstance(user) or composer.changedInstance(coroutineScope) or composer.changedInstance(apiClient) or composer.changedInstance(context)
      val sendCached = composer.rememberedValue()
      val sendRemembered = if (sendInvalid || sendCached === Composer.Companion.Empty) {
        // This constructor takes the holders in a different order from ContactsTabUserAction2 and
        // 3; keep each argument in its position.
        val created = ContactsTabUserAction4(user, coroutineScope, apiClient, context, isLoading, contacts, receivedRequests, sentRequests, discoverUsers, isSyncingPhoneContacts, phoneContactsOnChitter, unregisteredPhoneContacts, searchQuery, searchResults)
        composer.updateRememberedValue(created)
        created
      } else  {
        sendCached
      }
      val onSendContactRequestAction = sendRemembered as Function0<Unit>
      composer.endReplaceGroup()
      composer.startReplaceGroup(156934602)
      val cancelInvalid = composer.changedInstance(user) or composer.changedInstance(coroutineScope) or composer.changedInstance(apiClient) or composer.changedInstance(context)
      val cancelCached = composer.rememberedValue()
      val cancelRemembered = if (cancelInvalid || cancelCached === Composer.Companion.Empty) {
        val created = ContactsTabUserAction5(user, coroutineScope, apiClient, context, isLoading, contacts, receivedRequests, sentRequests, discoverUsers, isSyncingPhoneContacts, phoneContactsOnChitter, unregisteredPhoneContacts, searchQuery, searchResults)
        composer.updateRememberedValue(created)
        created
      } else  {
        cancelCached
      }
      val onCancelContactRequestAction = cancelRemembered as Function0<Unit>
      composer.endReplaceGroup()
      composer.startReplaceGroup(156938350)
      // The call actions also rebuild when the permission launcher instance or the callback
      // changes.
      val voiceCallInvalid = composer.changedInstance(user) or composer.changedInstance(context) or composer.changedInstance(permissionLauncher) or composer.changed(onVoiceCall)
      val voiceCallCached = composer.rememberedValue()
      val voiceCallRemembered = if (voiceCallInvalid || voiceCallCached === Composer.Companion.Empty) {
        val created = ContactsTabUserVoiceCall(user, context, permissionLauncher, onVoiceCall)
        composer.updateRememberedValue(created)
        created
      } else  {
        voiceCallCached
      }
      val onVoiceCallAction = voiceCallRemembered as Function0<Unit>
      composer.endReplaceGroup()
      composer.startReplaceGroup(156960078)
      val videoCallInvalid = composer.changedInstance(user) or composer.changedInstance(context) or composer.changedInstance(permissionLauncher) or composer.changed(onVideoCall)
      val videoCallCached = composer.rememberedValue()
      val videoCallRemembered = if (videoCallInvalid || videoCallCached === Composer.Companion.Empty) {
        val created = ContactsTabUserVideoCall(user, context, permissionLauncher, onVideoCall)
        composer.updateRememberedValue(created)
        created
      } else  {
        videoCallCached
      }
      val onVideoCallAction = videoCallRemembered as Function0<Unit>
      composer.endReplaceGroup()
      // Passing 0 gives the row no stability hints, so it compares every argument itself.
      SearchUserRowItem(user, onStartChatAction, onContactAcceptedAction, onContactRejectedAction, onSendContactRequestAction, onCancelContactRequestAction, onVoiceCallAction, onVideoCallAction, composer, 0)
      composer.endReplaceGroup()
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}
