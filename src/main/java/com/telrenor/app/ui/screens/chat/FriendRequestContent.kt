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

/**
 * Compact bar with a lock notice that calls need friendship, and a button that sends a friend
 * request to the chat peer.
 */
class FriendRequestContent(
    private val scope: CoroutineScope,
    private val apiClient: ApiClient,
    private val context: Context,
    private val effectiveTargetUserId: String?,
    private val conversationId: String,
    private val currentUserId: String?,
    private val relationshipStatus: MutableState<String?>,
    private val pendingRequestId: MutableState<String?>,
) {

    @Composable
    operator fun invoke() {
        // SpaceBetween keeps the notice at the start and the button at the end.
        Row(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the notice only the width the button leaves, so long text wraps
            // instead of pushing the button off-screen.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Decorative icon with a null description, since the text beside it carries the
                // meaning.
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
            // The request is handed to handleSendFriendRequest with the shared scope and both
            // MutableStates, so the handler can write back status and request id.
            Button(
                onClick = { handleSendFriendRequest(scope, relationshipStatus, apiClient, context, effectiveTargetUserId, conversationId, currentUserId, pendingRequestId, effectiveTargetUserId) },
                modifier = Modifier.height(28.dp),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = VyomElectricCyan),
                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 2.dp)
            ) {
            }
        }
    }
}
