/*
 * Shows incoming and outgoing friend requests in a modal dialog, with the tab choice kept in local
 * state. The selected tab index picks which of the two lists feeds both the empty-state text and
 * the scrolling list, and it also decides which buttons each row gets. Nothing here changes the
 * lists or closes the dialog by itself. Each button only reports a request id or a dismiss to the
 * caller, which must update the lists and stop showing the dialog.
 */
package com.telrenor.app.ui.screens.contacts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomSolarCoral
import com.telrenor.app.core.theme.VyomSurface
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.data.models.FriendRequestItem
import com.telrenor.app.ui.components.AvatarView

/**
 * The contacts tab's friend requests: tab "Received" with Accept and Reject, tab "Sent" with
 * Cancel. Every callback gets the request id.
 */
@Composable
internal fun FriendRequestsManagerDialog(
    receivedRequests: List<FriendRequestItem>,
    sentRequests: List<FriendRequestItem>,
    onDismiss: () -> Unit,
    onAccept: (requestId: String) -> Unit,
    onReject: (requestId: String) -> Unit,
    onCancel: (requestId: String) -> Unit
) {
    // Tab index 0 means Received and any other value means Sent. There is no remember key, so the
    // index survives recomposition but starts again at 0 each time the dialog enters composition.
    val selectedTab = remember { mutableIntStateOf(0) }
    // A back press or outside tap only calls onDismiss, and the dialog stays up until the caller
    // stops composing it.
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(20.dp), color = VyomSurface) {
            Column(modifier = Modifier.padding(vertical = 12.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text("Friend Requests", color = VyomTextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    // The close icon calls the same onDismiss as an outside dismissal, so both
                    // paths behave alike.
                    IconButton(onClick = onDismiss) {
                        Icon(Icons.Default.Close, contentDescription = "Close", tint = VyomTextSecondary)
                    }
                }
                TabRow(selectedTabIndex = selectedTab.intValue, containerColor = VyomSurface, contentColor = VyomElectricCyan) {
                    // The tabs get the same state holder whose intValue sets the TabRow's
                    // highlighted index here and the list choice below.
                    FriendRequestsTabs(selectedTab, receivedRequests, sentRequests)()
                }
                // Example: with 2 received and 0 sent requests, tab 0 shows two rows and tab 1
                // shows only the empty text.
                val shown = if (selectedTab.intValue == 0) receivedRequests else sentRequests
                if (shown.isEmpty()) {
                    Text(
                        if (selectedTab.intValue == 0) "No friend requests received" else "No friend requests sent",
                        modifier = Modifier.padding(24.dp),
                        color = VyomTextSecondary,
                        fontSize = 13.sp
                    )
                }
                // The list is still composed when empty, just with no items. Once its rows pass
                // 420 dp, it stops growing and scrolls.
                LazyColumn(modifier = Modifier.heightIn(max = 420.dp)) {
                    // requestId is the item key, so it must be unique within the shown list,
                    // because LazyColumn throws on a repeated key. Keying by id keeps each row's
                    // state with its request when the list reorders.
                    items(shown, key = { it.requestId }) { request ->
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            AvatarView(name = request.displayName, avatarUrl = request.avatarUrl, size = 40.dp)
                            Spacer(Modifier.width(10.dp))
                            // The weight lets the name take the width left after the avatar and
                            // buttons, which pushes the buttons to the row's end.
                            Text(
                                request.displayName,
                                modifier = Modifier.weight(1f),
                                color = VyomTextPrimary,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            // The row reads the tab state directly, so switching tabs rebuilds the
                            // rows with the other set of buttons.
                            if (selectedTab.intValue == 0) {
                                // A new accept handler is built for this request each time the row
                                // composes.
                                Button(
                                    onClick = FriendRequestAcceptAction(onAccept, request),
                                    shape = RoundedCornerShape(10.dp),
                                    colors = ButtonDefaults.buttonColors(containerColor = VyomElectricCyan, contentColor = VyomCosmicCanvas)
                                ) {
                                    Text("Accept", fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                                }
                                Spacer(Modifier.width(6.dp))
                                OutlinedButton(
                                    onClick = { onReject(request.requestId) },
                                    shape = RoundedCornerShape(10.dp),
                                    colors = ButtonDefaults.outlinedButtonColors(contentColor = VyomSolarCoral)
                                ) {
                                    Text("Reject", fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                                }
                            } else {
                                // Sent rows show a fixed label before Cancel with no Spacer
                                // between them, so only the label's own padding separates it from
                                // the button.
                                SentRequestLabel.content()
                                OutlinedButton(
                                    onClick = { onCancel(request.requestId) },
                                    shape = RoundedCornerShape(10.dp),
                                    colors = ButtonDefaults.outlinedButtonColors(contentColor = VyomSolarCoral),
                                    content = CancelRequestLabel.content
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
