package com.telrenor.app.ui.screens.contacts

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.text.font.FontWeight

internal class FriendRequestsSentLabel(
    private val sentRequests: List<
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
                    -1117827684,
                    changed,
                    -1,
                    "com.telrenor.app.ui.screens.contacts.FriendRequestsManagerDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ContactsScreen.kt:1032)"
                )
            }

            // Bold marks tab 1 as selected; reading intValue here makes a tab switch recompose
            // this label.
            Text(
                text = "Sent (${sentRequests.size})",
                fontWeight = if (selectedTabState.intValue == 1) {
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
