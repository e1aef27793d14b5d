package com.telrenor.app.ui.screens.chat

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.data.models.Conversation
import com.telrenor.app.data.models.Message
import com.telrenor.app.ui.components.AvatarView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Row content for one conversation in the forward target list. */
@Composable
internal fun ForwardConversationRow(
    conversation: Conversation,
    currentUserId: String,
    scope: CoroutineScope,
    apiClient: ApiClient,
    msgToForward: Message,
    context: Context,
    conversationId: String,
    listState: LazyListState,
    forwardingMessageState: MutableState<Message?>,
    conversationState: MutableState<Conversation?>,
    messagesState: MutableState<List<Message>>,
) {
    // Title and avatar are resolved for $currentUserId, so the same conversation can
    // render differently for different users.
    val effectiveTitle = conversation.getEffectiveTitle(currentUserId)
    val effectiveAvatar = conversation.getEffectiveAvatar(currentUserId)
    // The remember keys name every input that must build a new handler. The three
    // MutableState fields are captured but not compared here, so a new state object alone
    // does not rebuild the handler.
    // Reusing one instance across recompositions keeps the clickable modifier equal
    // and avoids needless updates.
    val onClick = remember(conversation, scope, apiClient, msgToForward, context, effectiveTitle, conversationId, listState) {
        // Tapping a conversation clears the pending forward and sends the message there.
        {
            // The id is read at tap time from the captured conversation, so it matches
            // the row that was tapped.
            val targetId = conversation.id
            // The state call runs synchronously before the launch, so it takes effect even
            // if the send coroutine later fails or is cancelled.
            forwardingMessageState.value = null
            // Launched in $scope, so the row leaving composition does not cancel the
            // send; only cancelling that scope does.
            scope.launch {
                forwardMessage(apiClient, targetId, msgToForward, context, effectiveTitle, conversationId, scope, listState, conversationState, messagesState)
            }
            Unit
        }
    }
    // Clip comes before background, so the 60% alpha canvas fill stays inside the 12dp
    // rounded corners.
    // Clickable sits after clip, so its indication stays inside the rounded shape, and
    // before padding, so the padded area is tappable too.
    // Adds 12dp horizontal and 10dp vertical padding inside the tap target.
    // Children start at the leading edge and are centred vertically.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(VyomCosmicCanvas.copy(alpha = 0.6f))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AvatarView(name = effectiveTitle, avatarUrl = effectiveAvatar, size = 40.dp)
        Spacer(modifier = Modifier.width(10.dp))
        // Weight 1 gives the text column all width left after the 40dp avatar, 10dp spacer and
        // 18dp icon, so long titles ellipsize instead of pushing the icon out.
        Column(modifier = Modifier.weight(1f)) {
            // The title is one line with no soft wrap and an ellipsis on overflow.
            Text(effectiveTitle, color = VyomTextPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis, softWrap = false)
            // Only the exact string "GROUP" counts as a group; any other type, including null,
            // shows "Direct Chat".
            Text(if (conversation.type == "GROUP") "Group Chat" else "Direct Chat", color = VyomTextSecondary, fontSize = 11.sp)
        }
        // The icon is auto-mirrored, so the arrow flips in right-to-left layouts.
        // "Forward" is the accessibility label, and the icon is 18dp.
        Icon(Icons.AutoMirrored.Filled.Send, "Forward", modifier = Modifier.size(18.dp), tint = VyomElectricCyan)
    }
}
