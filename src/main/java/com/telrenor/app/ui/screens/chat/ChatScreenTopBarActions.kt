/*
 * Renders the trailing actions of a chat screen's top bar: video and voice call buttons for direct
 * chats, then an overflow button with a dropdown menu for every chat. All screen state arrives as
 * MutableState holders owned by the caller, so writes made here or in the dropdown content are
 * seen by the screen that owns them. The call buttons first resolve the other participant into a
 * User, then pass it to safeVideoCall or safeVoiceCall together with the shared permission
 * launcher and pending call states. The dropdown body is delegated to ChatScreenDropdownContent,
 * which receives the same states, coroutine scope and ApiClient.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.theme.VyomSurfaceElevated
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.Conversation
import com.telrenor.app.data.models.ConversationMemberSummary
import com.telrenor.app.data.models.User
import kotlinx.coroutines.CoroutineScope

/**
 * Bundles every input the top bar actions need so the screen can build it once and invoke it; the
 * MutableState fields are shared with the caller rather than copied.
 */
internal class ChatScreenTopBarActions(
    private val isDirect: Boolean,
    private val effectiveTargetUserId: String?,
    private val otherMember: ConversationMemberSummary?,
    private val currentUserId: String,
    private val conversationId: String,
    private val initialTitle: String?,
    private val initialAvatar: String?,
    private val context: Context,
    private val onVideoCallClick: (User) -> Unit,
    private val callPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val onVoiceCallClick: (User) -> Unit,
    private val conversation: MutableState<Conversation?>,
    private val pendingCallType: MutableState<String?>,
    private val pendingUser: MutableState<User?>,
    private val showOptionsMenu: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val apiClient: ApiClient,
    private val onBackClick: () -> Unit,
    private val isSearchActive: MutableState<Boolean>,
    private val showSharedMediaDialog: MutableState<Boolean>,
    private val showAddMemberDialog: MutableState<Boolean>,
    private val isLoadingFriends: MutableState<Boolean>,
    private val availableFriendsToAdd: MutableState<List<Contact>>,
    private val showGroupMembersDialog: MutableState<Boolean>,
    private val relationshipStatus: MutableState<String>
) {
    /**
     * Composable entry point; as an operator, callers can write actions(rowScope) from inside a
     * Row.
     */
    @Composable
    operator fun invoke(rowScope: RowScope) {
        if (isDirect) {
            // Call target is only built once a real peer id (not ourselves, not the conversation) is known
            val resolvedId = effectiveTargetUserId ?: otherMember?.userId ?: conversation.value?.getEffectiveOtherMember(currentUserId)?.userId
            // A blank id, our own id, or an id equal to conversationId all give null, which sends
            // the call buttons to the toast instead.
            val resolvedOtherUser = if (!resolvedId.isNullOrBlank() && resolvedId != currentUserId && resolvedId != conversationId) {
                // Username falls back to initialTitle and then "user", and displayName falls back
                // to initialTitle and then "User". The third positional argument is an empty
                // string, and relationshipStatus is fixed to "FRIENDS" rather than read from the
                // relationshipStatus state.
                User(
                    resolvedId,
                    otherMember?.username ?: initialTitle ?: "user",
                    "",
                    displayName = otherMember?.displayName ?: initialTitle ?: "User",
                    avatarUrl = otherMember?.avatarUrl ?: initialAvatar,
                    relationshipStatus = "FRIENDS"
                )
            } else null
            // The lambda captures the user resolved in this composition, so a tap uses whatever
            // was known when the bar last recomposed.
            IconButton(onClick = {
                if (resolvedOtherUser != null) {
                    // Both call buttons share one permission launcher and the same pending call
                    // type and user states; only the extension and callback passed in differ.
                    context.safeVideoCall(
                        onVideoCallClick,
                        callPermissionLauncher,
                        pendingCallType,
                        pendingUser,
                        resolvedOtherUser
                    )
                } else {
                    // Short toast shown while no usable peer id exists yet.
                    Toast.makeText(context, "Resolving contact, please try in a moment...", Toast.LENGTH_SHORT).show()
                }
            }) {
                Icon(
                    imageVector = Icons.Default.Videocam,
                    contentDescription = "Video call",
                    tint = Color.White,
                    modifier = Modifier.size(22.dp)
                )            }
            IconButton(onClick = {
                if (resolvedOtherUser != null) {
                    context.safeVoiceCall(
                        onVoiceCallClick,
                        callPermissionLauncher,
                        pendingCallType,
                        pendingUser,
                        resolvedOtherUser
                    )
                } else {
                    Toast.makeText(context, "Resolving contact, please try in a moment...", Toast.LENGTH_SHORT).show()
                }
            }) {
                Icon(
                    imageVector = Icons.Default.Call,
                    contentDescription = "Voice call",
                    tint = Color.White,
                    modifier = Modifier.size(20.dp)
                )
            }
        }

        // The Box anchors the DropdownMenu to the overflow button's position.
        Box(
            modifier = Modifier
        ) {
            // Opening only sets the shared flag; the menu below is shown because its expanded
            // value reads that flag.
            IconButton(onClick = { showOptionsMenu.value = true }) {
                Icon(Icons.Default.MoreVert, "More options", tint = Color.White)            }
            DropdownMenu(
                expanded = showOptionsMenu.value,
                onDismissRequest = { showOptionsMenu.value = false },
                modifier = Modifier.background(VyomSurfaceElevated)
            ) {
                // invoke(this) passes the DropdownMenu's ColumnScope to the content.
                // showOptionsMenu and the other shared states are passed through, so menu items
                // work on the same holders the screen reads.
                ChatScreenDropdownContent(
                    isDirect,
                    scope,
                    apiClient,
                    context,
                    conversationId,
                    onBackClick,
                    effectiveTargetUserId,
                    showOptionsMenu,
                    isSearchActive,
                    showSharedMediaDialog,
                    showAddMemberDialog,
                    isLoadingFriends,
                    conversation,
                    availableFriendsToAdd,
                    showGroupMembersDialog,
                    relationshipStatus
                ).invoke(this)
            }
        }
    }
}
