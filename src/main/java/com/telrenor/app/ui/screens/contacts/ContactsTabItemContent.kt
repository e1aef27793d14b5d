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
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.FriendRequestItem
import com.telrenor.app.data.models.RegisteredPhoneContact
import com.telrenor.app.data.models.UnregisteredPhoneContact
import kotlinx.coroutines.CoroutineScope

internal class ContactsTabItemContent(
    private val items: List<Contact>,
    private val onStartChat: (Contact) -> Unit,
    private val context: Context,
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val onVoiceCall: (Contact) -> Unit,
    private val onVideoCall: (Contact) -> Unit,
    private val scope: CoroutineScope,
    private val apiClient: ApiClient,
    private val isLoadingState: MutableState<Boolean>,
    private val contactsState: MutableState<List<Contact>>,
    private val receivedRequestsState: MutableState<List<FriendRequestItem>>,
    private val sentRequestsState: MutableState<List<FriendRequestItem>>,
    private val discoverUsersState: MutableState<List<Contact>>,
    private val isSyncingPhoneContactsState: MutableState<Boolean>,
    private val phoneContactsOnChitterState: MutableState<List<RegisteredPhoneContact>>,
    private val unregisteredPhoneContactsState: MutableState<List<UnregisteredPhoneContact>>,
    private val searchQueryState: MutableState<String>,
    private val searchResultsState: MutableState<List<Contact>>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")

        var paramBits = changed

        // Bits 0x6 carry the scope's change state; when the caller left them zero, the composer is
        // asked: 0x4 changed, 0x2 unchanged.
        if ((paramBits and 0x6) == 0) {
            paramBits = paramBits or if (composer.changed(scope)) 0x4 else 0x2
        }

        // Bits 0x30 do the same for the index: 0x20 changed, 0x10 unchanged. With both unchanged
        // plus 0x80 set, masking with 0x93 gives 0x92 and the body may skip.
        if ((paramBits and 0x30) == 0) {
            paramBits =
                paramBits or if (composer.changed(index)) 0x20 else 0x10
        }

        // Skip only when neither the scope nor the index changed
        if ((paramBits and 0x93) != 0x92 || !composer.skipping) {

            // Trace start and end are each guarded by the same check, so they pair only while
            // tracing stays on for the whole body.
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    paramBits,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                )
            }

            // Index must be within items; the list is the one captured when this object was built.
            val item = this.items[index]

            // This group closes only after the row is rendered, so the four remembered actions
            // below sit in fixed slots. Reordering or removing a block would hand one action's
            // cached value to another.
            composer.startReplaceGroup(568253931)

            // ===== onStartChatAction =====
            composer.startReplaceGroup(156881366)

            // The start-chat action is rebuilt only when the callback or the item changes, so the
            // row keeps getting the same instance otherwise.
            val invalidStartChat =
                composer.changed(this.onStartChat) or
                        composer.changed(item)

            var startChatAction = composer.rememberedValue()

            // Composer.Empty means this slot has never been filled, as on first composition.
            if (invalidStartChat || startChatAction === Composer.Empty) {
                startChatAction = StartChatAction(
                    onStartChat = this.onStartChat,
                    item = item
                )

                composer.updateRememberedValue(startChatAction)
            }

            val startChatActionFn =
                startChatAction as Function0<Unit>

            composer.endReplaceGroup()

            // ===== onVoiceCallAction =====
            composer.startReplaceGroup(156883761)

            // Context and launcher are compared by identity, the callback and item by equality;
            // any difference rebuilds the action.
            val invalidVoiceCall =
                composer.changedInstance(this.context) or
                        composer.changedInstance(this.permissionLauncher) or
                        composer.changed(this.onVoiceCall) or
                        composer.changed(item)

            var voiceCallAction = composer.rememberedValue()

            if (invalidVoiceCall || voiceCallAction === Composer.Empty) {
                voiceCallAction = VoiceCallAction(
                    item = item,
                    context = this.context,
                    permissionLauncher = this.permissionLauncher,
                    onVoiceCall = this.onVoiceCall
                )

                composer.updateRememberedValue(voiceCallAction)
            }

            val voiceCallActionFn =
                voiceCallAction as Function0<Unit>

            composer.endReplaceGroup()

            // ===== onVideoCallAction =====
            composer.startReplaceGroup(156886001)

            // Same keys as the voice call, with onVideoCall in place of onVoiceCall.
            val invalidVideoCall =
                composer.changedInstance(this.context) or
                        composer.changedInstance(this.permissionLauncher) or
                        composer.changed(this.onVideoCall) or
                        composer.changed(item)

            var videoCallAction = composer.rememberedValue()

            if (invalidVideoCall || videoCallAction === Composer.Empty) {
                videoCallAction = VideoCallAction(
                    item = item,
                    context = this.context,
                    permissionLauncher = this.permissionLauncher,
                    onVideoCall = this.onVideoCall
                )

                composer.updateRememberedValue(videoCallAction)
            }

            val videoCallActionFn =
                videoCallAction as Function0<Unit>

            composer.endReplaceGroup()

            // ===== onAuxActionClick =====
            composer.startReplaceGroup(156888366)

            // Only scope, apiClient, context and item key this action. The state holders are not
            // checked, so swapping one of them alone keeps the action built with the earlier
            // holders.
            val invalidAuxAction =
                composer.changedInstance(this.scope) or
                        composer.changedInstance(this.apiClient) or
                        composer.changedInstance(this.context) or
                        composer.changed(item)

            var auxActionClick = composer.rememberedValue()

            if (invalidAuxAction || auxActionClick === Composer.Empty) {
                auxActionClick = ContactRequestAction(
                    item = item,
                    scope = this.scope,
                    apiClient = this.apiClient,
                    context = this.context,
                    isLoadingState = this.isLoadingState,
                    contactsState = this.contactsState,
                    receivedRequestsState = this.receivedRequestsState,
                    sentRequestsState = this.sentRequestsState,
                    discoverUsersState = this.discoverUsersState,
                    isSyncingPhoneContactsState = this.isSyncingPhoneContactsState,
                    phoneContactsOnChitterState = this.phoneContactsOnChitterState,
                    unregisteredPhoneContactsState = this.unregisteredPhoneContactsState,
                    searchQueryState = this.searchQueryState,
                    searchResultsState = this.searchResultsState
                )

                composer.updateRememberedValue(auxActionClick)
            }

            val auxActionClickFn =
                auxActionClick as Function0<Unit>

            composer.endReplaceGroup()

            // Render item
            FriendContactRowItem(
                contact = item,
                onStartChat = startChatActionFn,
                onVoiceCall = voiceCallActionFn,
                onVideoCall = videoCallActionFn,
                onAuxActionClick = auxActionClickFn,
                composer = composer,
                index = 0
            )

            composer.endReplaceGroup()

            if (isTraceInProgress()) {
                traceEventEnd()
            }

        } else {
            // Nothing changed, so the previous output of this item is kept without running the
            // body.
            composer.skipToGroupEnd()
        }
    }

}
