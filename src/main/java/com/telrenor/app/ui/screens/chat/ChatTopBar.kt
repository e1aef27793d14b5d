/*
 * Draws the chat screen's top app bar, showing one of two Material3 bars depending on whether
 * message search is active. The class owns no state of its own. It keeps the screen's shared
 * MutableState holders, callbacks and plain values given to its constructor, and passes them to
 * helper composables that read and write them. Calling the instance from a composable renders the
 * bar. Because isSearchActive is read during composition, changing it recomposes the bar and swaps
 * one variant for the other.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.core.theme.VyomSurfaceElevated
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.Conversation
import com.telrenor.app.data.models.ConversationMemberSummary
import com.telrenor.app.data.models.Message
import com.telrenor.app.data.models.User
import kotlinx.coroutines.CoroutineScope

/**
 * Most parameters are MutableState so that child composables can write back into screen state,
 * such as opening dialogs, setting a pending call type and user, or toggling search. Plain values
 * such as matchingMessageIds, chatTitle and isDirect are fixed when the instance is built, so
 * newer values reach the bar only through a newly built ChatTopBar. In normal mode the actions
 * object is built and then invoked with the RowScope receiver of the actions slot, passed as this.
 */
class ChatTopBar(
    private val isSearchActive: MutableState<Boolean>,
    private val searchQuery: MutableState<String>,
    private val highlightedMessageId: MutableState<String?>,
    private val matchingMessageIds: List<String>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val searchMatchIndex: MutableState<Int>,
    private val messages: MutableState<List<Message>>,
    private val isDirect: Boolean,
    private val showGroupMembersDialog: MutableState<Boolean>,
    private val showSharedMediaDialog: MutableState<Boolean>,
    private val chatTitle: String,
    private val chatAvatar: String?,
    private val peerOnline: MutableState<Boolean>,
    private val isPeerTyping: MutableState<Boolean>,
    private val peerLastActiveAt: MutableState<String?>,
    private val conversation: MutableState<Conversation?>,
    private val onBackClick: () -> Unit,
    private val effectiveTargetUserId: String?,
    private val otherMember: ConversationMemberSummary?,
    private val currentUserId: String,
    private val conversationId: String,
    private val initialTitle: String?,
    private val initialAvatar: String?,
    private val context: Context,
    private val onVideoCallClick: (User) -> Unit,
    private val callPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>,
    private val onVoiceCallClick: (User) -> Unit,
    private val pendingCallType: MutableState<String?>,
    private val pendingUser: MutableState<User?>,
    private val showOptionsMenu: MutableState<Boolean>,
    private val apiClient: ApiClient,
    private val showAddMemberDialog: MutableState<Boolean>,
    private val isLoadingFriends: MutableState<Boolean>,
    private val availableFriendsToAdd: MutableState<List<Contact>>,
    private val relationshipStatus: MutableState<String>,
) {

    // TopAppBar and TopAppBarDefaults.topAppBarColors are marked ExperimentalMaterial3Api, so the
    // opt-in is required for this function to compile without an opt-in error.
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        // Reading .value here subscribes this composition to the flag. True selects the search bar
        // and false selects the normal bar.
        if (isSearchActive.value) {
            // In search mode, the title holds the query, and the navigation icon gets the same
            // flag, query and highlight states. The actions get the match ids, the current match
            // index, the list state, the coroutine scope and the message list. The container
            // colour is VyomSurfaceElevated rather than the normal bar's VyomCosmicCanvas, so the
            // two modes look different.
            TopAppBar(
                title = { SearchTitle(searchQuery) },
                navigationIcon = { SearchNavigationIcon(isSearchActive, searchQuery, highlightedMessageId) },
                actions = { ChatSearchActions(matchingMessageIds, scope, listState, searchQuery, searchMatchIndex, highlightedMessageId, messages) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = VyomSurfaceElevated)
            )
        } else {
            // Normal mode gets the title block, back navigation and the full actions set (calls,
            // options, member and media dialogs) on VyomCosmicCanvas. The actions also receive
            // isSearchActive, so search can be opened from here.
            TopAppBar(
                title = { ChatTitleContent(isDirect, showGroupMembersDialog, showSharedMediaDialog, chatTitle, chatAvatar, peerOnline, isPeerTyping, peerLastActiveAt, conversation) },
                navigationIcon = { ChatBackButton(onBackClick) },
                actions = { ChatScreenTopBarActions(isDirect, effectiveTargetUserId, otherMember, currentUserId, conversationId, initialTitle, initialAvatar, context, onVideoCallClick, callPermissionLauncher, onVoiceCallClick, conversation, pendingCallType, pendingUser, showOptionsMenu, scope, apiClient, onBackClick, isSearchActive, showSharedMediaDialog, showAddMemberDialog, isLoadingFriends, availableFriendsToAdd, showGroupMembersDialog, relationshipStatus).invoke(this) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = VyomCosmicCanvas)
            )
        }
    }
}
