package com.telrenor.app.ui.screens.contacts

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.text.font.FontWeight

internal class FriendRequestsReceivedLabel(
    private val receivedRequests: List<
            com.telrenor.app.data.models.FriendRequestItem
            >,
    private val selectedTabState: MutableIntState
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // The low two bits of changed equal 2 only when the caller reports no change; then, if the
        // composer is skipping, the label is left as drawn.
        if ((changed and 3) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1810632115,
                    changed,
                    -1,
                    "com.telrenor.app.ui.screens.contacts.FriendRequestsManagerDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ContactsScreen.kt:1022)"
                )
            }

            // Bold marks tab 0 as selected; reading intValue here makes a tab switch recompose
            // this label.
            Text(
                text = "Received (${receivedRequests.size})",
                fontWeight = if (selectedTabState.intValue == 0) {
                    FontWeight.Bold
                } else {
                    FontWeight.Normal
                },
                composer = composer,
                changed = 0
            )

            if (isTraceInProgress()) {
                traceEventEnd()
            }

        } else {
            composer.skipToGroupEnd()
        }
    }

}
