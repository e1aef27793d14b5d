/*
 * Draws two compact rows for the friend-request state of a chat: one lets the user send a request
 * while calls are locked, and one lets the user accept or reject a request they received. Neither
 * row calls the network itself. Each click is handed to a handler function (send, accept or
 * reject) along with the coroutine scope, ApiClient, Context, ids, and the shared
 * relationshipStatus and pendingRequestId holders. The send row is a class invoked like a
 * composable, while the received row is a plain internal composable function. The two take
 * slightly different nullability: the send row accepts a null target user id, and the received row
 * accepts a null conversation id.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomTextSecondary
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.OutlinedButton
import androidx.compose.ui.text.font.FontWeight
import com.telrenor.app.core.theme.VyomEmeraldOnline
import com.telrenor.app.core.theme.VyomSolarCoral
import com.telrenor.app.core.theme.VyomTextPrimary

/**
 * All values are captured at construction. relationshipStatus and pendingRequestId are shared
 * holders that the send handler receives, so the screen observes whatever the handler writes to
 * them.
 */
class SendFriendRequestRow(
    private val scope: CoroutineScope,
    private val apiClient: ApiClient,
    private val context: Context,
    private val effectiveTargetUserId: String?,
    private val conversationId: String,
    private val currentUserId: String?,
    private val relationshipStatus: MutableState<String>,
    private val pendingRequestId: MutableState<String?>,
) {

    /**
     * Must be called from a composable context, like any composable function.
     */
    @Composable
    operator fun invoke() {
        // SpaceBetween puts the message group at the start and the button at the end. The inner
        // row's weight(1f) then takes all width the button does not need, so a long message
        // narrows instead of pushing the button out of the row.
        Row(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is decorative (contentDescription is null), so accessibility services
                // skip it and rely on the text beside it.
                Icon(
                    imageVector = Icons.Default.Lock,
                    contentDescription = null,
                    modifier = Modifier.size(15.dp),
                    tint = VyomTextSecondary
                )
                Spacer(Modifier.width(6.dp))
                Text(
                    "Calls unlock when you become friends",
                    color = VyomTextSecondary,
                    fontSize = 12.sp
                )
            }
            // effectiveTargetUserId is passed both as the fifth and as the last argument to
            // handleSendFriendRequest, and a null value is passed through unchanged. The 28dp
            // height and small content padding keep the button in line with the 12sp text.
            Button(
                onClick = { handleSendFriendRequest(scope, relationshipStatus, apiClient, context, effectiveTargetUserId, conversationId, currentUserId, pendingRequestId, effectiveTargetUserId) },
                modifier = Modifier.height(28.dp),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = VyomElectricCyan),
                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 2.dp)
            ) {
                SendRequestButtonContent()
            }
        }
    }
}

/**
 * Unlike the send row, this row requires a non-null target user id. pendingRequestId must hold a
 * value for either button to do anything.
 */
@Composable
internal fun ReceivedFriendRequestRow(
    scope: CoroutineScope,
    relationshipStatus: MutableState<String>,
    apiClient: ApiClient,
    context: Context,
    effectiveTargetUserId: String,
    conversationId: String?,
    currentUserId: String?,
    pendingRequestId: MutableState<String?>
) {
    // Uses the same layout as the send row: the label's weight(1f) fills the free width, so the
    // Accept and Reject buttons stay together at the end.
    Row(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "Friend request received",
            color = VyomTextPrimary,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.weight(1f)
        )
        // The buttons sit 4dp apart and are aligned to the top of this inner row.
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top
        ) {
            Button(
                onClick = {
                    // The pending request id is read at click time; nothing happens if it is gone.
                    val pendingId = pendingRequestId.value
                    if (pendingId != null) {
                        // Both the holder and its current value are passed, so the handler gets
                        // the id that was present at the moment of the click, plus the holder it
                        // may update.
                        handleAcceptFriendRequest(scope, relationshipStatus, apiClient, context, effectiveTargetUserId, conversationId, currentUserId, pendingRequestId, pendingId)
                    }
                },
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 2.dp),
                modifier = Modifier.height(28.dp),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = VyomEmeraldOnline),
                content = { Text("Accept", fontSize = 10.sp) }
            )
            // Reject uses the same null check as Accept, so with no pending id both buttons do
            // nothing. The outlined coral style, with a border at half alpha, makes Reject less
            // prominent than the filled emerald Accept.
            OutlinedButton(
                onClick = {
                    val pendingId = pendingRequestId.value
                    if (pendingId != null) {
                        // Receives the same arguments as the accept call, in the same order, so
                        // the two handlers can be swapped without changing the argument list.
                        handleRejectFriendRequest(scope, relationshipStatus, apiClient, context, effectiveTargetUserId, conversationId, currentUserId, pendingRequestId, pendingId)
                    }
                },
                contentPadding = PaddingValues(horizontal = 6.dp, vertical = 2.dp),
                modifier = Modifier.height(28.dp),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = VyomSolarCoral),
                border = BorderStroke(1.dp, VyomSolarCoral.copy(alpha = 0.5f)),
                content = { Text("Reject", fontSize = 10.sp) }
            )
        }
    }
}
