package com.telrenor.app.ui.screens.contacts

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class FriendRequestsTabs(
    private val selectedTabState: MutableIntState,
    private val receivedRequests: List<
            com.telrenor.app.data.models.FriendRequestItem
            >,
    private val sentRequests: List<
            com.telrenor.app.data.models.FriendRequestItem
            >
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1804545497,
                    changed,
                    -1,
                    "com.telrenor.app.ui.screens.contacts.FriendRequestsManagerDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ContactsScreen.kt:1018)"
                )
            }

            // Received tab
            val receivedSelected = selectedTabState.intValue == 0
            // Own group per tab keeps the two remembered click handlers in separate slots.
            composer.startReplaceGroup(681717883)
            var selectReceived = composer.rememberedValue()
            // Remembered once with no keys, so the handler keeps the selectedTabState it captured
            // first and is never rebuilt for a new holder.
            if (selectReceived === Composer.Empty) {
                selectReceived = {
                    selectedTabState.intValue = 0
                }
                composer.updateRememberedValue(selectReceived)
            }
            val selectReceivedFn = selectReceived as Function0<Unit>
            composer.endReplaceGroup()

            // The label lambda is remembered under the key that matches
            // FriendRequestsReceivedLabel's trace id; the count shown comes from receivedRequests.
            Tab(
                selected = receivedSelected,
                onClick = selectReceivedFn,
                text = rememberComposableLambda(
                    1810632115,
                    true,
                    FriendRequestsReceivedLabel(receivedRequests, selectedTabState),
                    composer = composer,
                    changed = 54
                ) as Function2<Composer, Int, Unit>,
                composer = composer,
                changed = 24624
            )

            // Sent tab
            val sentSelected = selectedTabState.intValue == 1
            // Separate group from the received tab, so its remembered handler cannot be mixed up
            // with the other one.
            composer.startReplaceGroup(681732667)
            var selectSent = composer.rememberedValue()
            // Also remembered once with no keys; it always writes 1 into the state it captured
            // first.
            if (selectSent === Composer.Empty) {
                selectSent = {
                    selectedTabState.intValue = 1
                }
                composer.updateRememberedValue(selectSent)
            }
            val selectSentFn = selectSent as Function0<Unit>
            composer.endReplaceGroup()

            // The label lambda is remembered under the key that matches FriendRequestsSentLabel's
            // trace id; the count shown comes from sentRequests.
            Tab(
                selected = sentSelected,
                onClick = selectSentFn,
                text = rememberComposableLambda(
                    -1117827684,
                    true,
                    FriendRequestsSentLabel(sentRequests, selectedTabState),
                    composer = composer,
                    changed = 54
                ) as Function2<Composer, Int, Unit>,
                composer = composer,
                changed = 24624
            )

            if (isTraceInProgress()) {
                traceEventEnd()
            }

        } else {
            composer.skipToGroupEnd()
        }
    }

}
