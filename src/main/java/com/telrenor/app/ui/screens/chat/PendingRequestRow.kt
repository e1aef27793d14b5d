/*
 * Shows a pending-friend-request banner with a button that cancels the request. The row reads the
 * request id from caller-owned state and, on click, hands it, the coroutine scope, the API client,
 * the ids and both state holders to handleCancelFriendRequest.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.theme.VyomSolarCoral
import com.telrenor.app.core.theme.VyomTextSecondary
import kotlinx.coroutines.CoroutineScope

/**
 * pendingRequestId and relationshipStatus are MutableState holders owned by the caller; this row
 * only reads pendingRequestId and passes both holders on.
 */
@Composable
internal fun PendingRequestRow(
    scope: CoroutineScope,
    apiClient: ApiClient,
    context: Context,
    effectiveTargetUserId: String,
    conversationId: String?,
    currentUserId: String,
    pendingRequestId: MutableState<String?>,
    relationshipStatus: MutableState<String>
) {
    // SpaceBetween with CenterVertically keeps the message and the button at opposite ends,
    // vertically centred.
    Row(
        modifier = Modifier
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text all width the button leaves over, so a long message wraps
        // instead of pushing the button off-screen.
        Text(
            text = "⏳ Friend request sent • Calls unlock upon acceptance",
            color = VyomTextSecondary,
            fontSize = 12.sp,
            modifier = Modifier.weight(1f)
        )
        // The id is read when clicked, not when composed; if it is null then, the click does
        // nothing.
        OutlinedButton(
            onClick = { 
                pendingRequestId.value?.let { requestId ->
                    handleCancelFriendRequest(scope, relationshipStatus, apiClient, context, effectiveTargetUserId, conversationId, currentUserId, pendingRequestId, requestId)
                }
            },
            modifier = Modifier.height(28.dp),
            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 2.dp),
            border = BorderStroke(1.dp, VyomSolarCoral.copy(alpha = 0.5f)),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = VyomSolarCoral),
            shape = RoundedCornerShape(10.dp)
        ) {
            // At 11 sp with 2 dp vertical padding, the label fits the button's fixed 28 dp height.
            Text("✕ Cancel Request", fontSize = 11.sp)
        }
    }
}
