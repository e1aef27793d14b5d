/*
 * Builds the chat screen's options menu from state holders and an ApiClient supplied by the
 * caller, so every item works by flipping those flags or starting a coroutine. Invoking an
 * instance emits search and shared-media items for all chats, then either the group entries or the
 * direct-chat entries depending on isDirect. Every item sets showOptionsMenu to false first, so
 * the menu closes before a dialog opens or network work starts. The three destructive actions go
 * through private helpers that close the menu and launch a suspend block on the given scope, so
 * onClick returns at once.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.Conversation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Items of the chat screen's options dropdown menu. Group chats get member management
 * entries, direct chats get the friendship entry and conversation removal.
 */
internal class ChatScreenDropdownContent(
    private val isDirect: Boolean,
    private val scope: CoroutineScope,
    private val apiClient: ApiClient,
    private val context: Context,
    private val conversationId: String,
    private val onBackClick: () -> Unit,
    private val effectiveTargetUserId: String?,
    private val showOptionsMenu: MutableState<Boolean>,
    private val isSearchActive: MutableState<Boolean>,
    private val showSharedMediaDialog: MutableState<Boolean>,
    private val showAddMemberDialog: MutableState<Boolean>,
    private val isLoadingFriends: MutableState<Boolean>,
    private val conversation: MutableState<Conversation?>,
    private val availableFriendsToAdd: MutableState<List<Contact>>,
    private val showGroupMembersDialog: MutableState<Boolean>,
    private val relationshipStatus: MutableState<String>
) {
    /**
     * Reads isDirect and relationshipStatus during composition. Because relationshipStatus is
     * Compose state, a change to it recomposes the menu and adds or drops the remove-friend item.
     */
    @Composable
    operator fun invoke(
        menuScope: ColumnScope
    ) {
        // Search and shared media need no network call, so these items only pass the change on
        // through the caller's state holders.
        DropdownMenuItem(
            text = ChatScreenSlots.searchText,
            onClick = {
                showOptionsMenu.value = false
                isSearchActive.value = true
            },
            leadingIcon = ChatScreenSlots.searchIcon
        )
        DropdownMenuItem(
            text = ChatScreenSlots.sharedMediaText,
            onClick = {
                showOptionsMenu.value = false
                showSharedMediaDialog.value = true
            },
            leadingIcon = ChatScreenSlots.sharedMediaIcon
        )
        if (!this.isDirect) {
            // Closes the menu, then hands the dialog flag, loading flag, current conversation and
            // friend list holders, along with the scope and client, to openAddMemberDialog.
            DropdownMenuItem(
                text = ChatScreenSlots.addMemberText,
                onClick = {
                    showOptionsMenu.value = false
                    openAddMemberDialog(
                        scope,
                        showAddMemberDialog,
                        apiClient,
                        context,
                        isLoadingFriends,
                        conversation,
                        availableFriendsToAdd
                    )
                },
                leadingIcon = ChatScreenSlots.addMemberIcon
            )
            DropdownMenuItem(
                text = ChatScreenSlots.groupMembersText,
                onClick = {
                    showOptionsMenu.value = false
                    showGroupMembersDialog.value = true
                },
                leadingIcon = ChatScreenSlots.groupMembersIcon
            )
            // Unlike the items above, this one closes the menu inside onDeleteGroupClick rather
            // than in the lambda. onBackClick is passed through unchanged to deleteGroupBlock.
            DropdownMenuItem(
                text = ChatScreenSlots.deleteGroupText,
                onClick = {
                    onDeleteGroupClick(
                        scope = this.scope,
                        optionsMenu = this.showOptionsMenu,
                        client = this.apiClient,
                        conversationId = this.conversationId,
                        context = this.context,
                        onBackClick = this.onBackClick
                    )
                },
                leadingIcon = ChatScreenSlots.deleteGroupIcon
            )
        } else {
            // The check is an exact string match, and both parts must hold. For example, a status
            // of "FRIENDS" with a null target id shows nothing, and so does any other status with
            // a valid id.
            if (relationshipStatus.value == "FRIENDS" && this.effectiveTargetUserId != null) {
                DropdownMenuItem(
                    text = ChatScreenSlots.removeFriendText,
                    onClick = {
                        onRemoveFriendClick(
                            scope = this.scope,
                            optionsMenu = this.showOptionsMenu,
                            client = this.apiClient,
                            targetId = this.effectiveTargetUserId,
                            context = this.context,
                            relationshipStatus = this.relationshipStatus
                        )
                    },
                    leadingIcon = ChatScreenSlots.removeFriendIcon
                )
            }
            // Shown for every direct chat, whatever the friendship status is.
            DropdownMenuItem(
                text = ChatScreenSlots.deleteConversationText,
                onClick = {
                    onDeleteConversationClick(
                        scope = this.scope,
                        optionsMenu = this.showOptionsMenu,
                        client = this.apiClient,
                        conversationId = this.conversationId,
                        context = this.context,
                        onBackClick = this.onBackClick
                    )
                },
                leadingIcon = ChatScreenSlots.deleteConversationIcon
            )
        }
    }
}

private fun onDeleteGroupClick(
    scope: CoroutineScope,
    optionsMenu: MutableState<Boolean>,
    client: ApiClient,
    conversationId: String,
    context: Context,
    onBackClick: () -> Unit
) {
    // Closing first means the menu is already gone while the launched work is still running, and
    // it stays closed if that work fails.
    optionsMenu.value = false
    // deleteGroupBlock is called right away on the click and must return the suspend
    // CoroutineScope.() -> Unit that launch takes. The work lives as long as scope, so cancelling
    // the scope cancels it.
    scope.launch(block = deleteGroupBlock(client, conversationId, context, onBackClick))
}

/**
 * targetId is nullable here, but the menu only calls this helper once effectiveTargetUserId has
 * been checked as non-null.
 */
private fun onRemoveFriendClick(
    scope: CoroutineScope,
    optionsMenu: MutableState<Boolean>,
    client: ApiClient,
    targetId: String?,
    context: Context,
    relationshipStatus: MutableState<String>
) {
    optionsMenu.value = false
    // relationshipStatus is handed to the block, so any status change it makes is state the menu
    // reads when it recomposes.
    scope.launch(block = removeFriendBlock(client, targetId, context, relationshipStatus))
}

private fun onDeleteConversationClick(
    scope: CoroutineScope,
    optionsMenu: MutableState<Boolean>,
    client: ApiClient,
    conversationId: String,
    context: Context,
    onBackClick: () -> Unit
) {
    optionsMenu.value = false
    // Same close-then-launch order as the group deletion, but the block comes from
    // deleteChatBlock.
    scope.launch(block = deleteChatBlock(client, conversationId, context, onBackClick))
}
