/*
 * Holds the actions that the chat screen's pieces call. Each takes the shared MutableState
 * holders, launches a coroutine in the given scope for its server call and writes the result back
 * into those holders, with toasts reporting the outcome. State changes only when the HTTP call
 * succeeds and the body's success flag is true, and all four friend-request actions go through one
 * shared runner. Search jumps and taps turn a message id into a list position and scroll to it.
 * The call helpers either start a call or park it in state for the permission launcher, and the
 * Block helpers wrap options-menu operations as suspend lambdas.
 */
package com.telrenor.app.ui.screens.chat

import android.Manifest
import android.content.Context
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.network.GenericResponse
import com.telrenor.app.core.permissions.PermissionHelper
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.Conversation
import com.telrenor.app.data.models.Message
import com.telrenor.app.data.models.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * Fetches the conversation and its latest messages, oldest first, then scrolls to the newest.
 * Runs in scope and returns at once; a failed request leaves both states as they were.
 */
internal fun loadMessages(
    scope: CoroutineScope,
    apiClient: ApiClient,
    conversationId: String,
    listState: LazyListState,
    conversation: MutableState<Conversation?>,
    messages: MutableState<List<Message>>,
) {
    // The two requests run in sequence. A failed details response still lets the messages request
    // run, but an exception in either one skips everything after it.
    scope.launch {
        try {
            val details = apiClient.apiService.getConversationDetails(conversationId)
            val detailsBody = details.body()
            if (details.isSuccessful && detailsBody?.success == true) {
                conversation.value = detailsBody.conversation
            }
            val response = apiClient.apiService.getMessages(conversationId)
            val body = response.body()
            if (response.isSuccessful && body?.success == true) {
                messages.value = body.messages.sortedWith(MessageCreatedAtComparator<Message>())
                // Waits until the list has laid out the new items; before that the scroll goes nowhere.
                snapshotFlow { listState.layoutInfo.totalItemsCount }.first { it >= messages.value.size }
                // Reached only after the layout holds at least as many items as the new list.
                scrollToLastMessage(listState, messages)
            }
        } catch (_: Exception) {
        }
    }
}

/** Delegate accessors of the upload flag. */
internal fun isUploadingAttachments(state: MutableState<Boolean>): Boolean = state.value

/**
 * Delegate setter paired with isUploadingAttachments.
 */
internal fun setUploadingAttachments(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/** Finds the tapped message in the shown list and scrolls to it with a short highlight. */
internal fun messageClickAction(
    scope: CoroutineScope,
    highlightedMessageId: MutableState<String?>,
    message: Message,
    listState: LazyListState,
    visibleMessages: MutableState<List<Message>>,
) {
    // The position comes from the shown list by id. A message that is not in that list is ignored.
    val idx = visibleMessages.value.indexOfFirst { it.id == message.id }
    if (idx >= 0) {
        scope.launch { highlightAndScrollTo(message, listState, idx, highlightedMessageId) }
    }
}

/** Toggles the pin of a message on the server and applies the state the server returns. */
internal fun performPinMessage(
    scope: CoroutineScope,
    messages: MutableState<List<Message>>,
    apiClient: ApiClient,
    context: Context,
    msg: Message,
) {
    scope.launch {
        try {
            val response = apiClient.apiService.togglePinMessage(msg.id)
            val body = response.body()
            if (response.isSuccessful && body?.success == true) {
                // Applies the pin state and message id the server returns, not a local toggle, and
                // copies only the matching message.
                messages.value = messages.value.map { if (it.id == body.messageId) it.copy(isPinned = body.isPinned) else it }
                Toast.makeText(context, if (body.isPinned) "Message pinned" else "Message unpinned", Toast.LENGTH_SHORT).show()
            } else {
                // The body can be null for a non-2xx response, and then the fallback text is
                // shown.
                Toast.makeText(context, body?.error ?: "Could not pin message", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Toast.makeText(context, "Pin error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}

/** Opens the forward dialog for msg and loads the conversations it can be sent to. */
internal fun openForwardDialog(
    scope: CoroutineScope,
    forwardingMessage: MutableState<Message?>,
    apiClient: ApiClient,
    context: Context,
    isLoadingForwardChats: MutableState<Boolean>,
    forwardConversations: MutableState<List<Conversation>>,
    msg: Message,
) {
    // The dialog and its loading flag are set before the request, so the dialog opens at once with
    // a loading state.
    forwardingMessage.value = msg
    isLoadingForwardChats.value = true
    scope.launch {
        try {
            val response = apiClient.apiService.getConversations()
            val body = response.body()
            if (response.isSuccessful && body?.success == true) {
                forwardConversations.value = body.conversations
            } else {
                Toast.makeText(context, body?.error ?: "Could not load chats", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
        // Runs after both success and failure, because the catch does not rethrow.
        isLoadingForwardChats.value = false
    }
}

/** Opens the add-member dialog and fills it with the friends who are not members yet. */
internal fun openAddMemberDialog(
    scope: CoroutineScope,
    showAddMemberDialog: MutableState<Boolean>,
    apiClient: ApiClient,
    context: Context,
    isLoadingFriends: MutableState<Boolean>,
    conversation: MutableState<Conversation?>,
    availableFriendsToAdd: MutableState<List<Contact>>,
) {
    showAddMemberDialog.value = true
    isLoadingFriends.value = true
    scope.launch {
        try {
            val response = apiClient.apiService.getContacts()
            val body = response.body()
            if (response.isSuccessful && body?.success == true) {
                // With no conversation loaded, memberIds is empty and every contact is offered.
                val memberIds = conversation.value?.members?.map { it.id }.orEmpty()
                availableFriendsToAdd.value = body.contacts.filterNot { it.userId in memberIds }
            } else {
                Toast.makeText(context, body?.error ?: "Could not load friends", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
        isLoadingFriends.value = false
    }
}

/** Reads the friendship state with the chat peer from the server. Without a peer id nothing is asked. */
internal fun refreshRelationship(
    effectiveTargetUserId: String?,
    conversationId: String,
    currentUserId: String?,
    scope: CoroutineScope,
    apiClient: ApiClient,
    relationshipStatus: MutableState<String>,
    pendingRequestId: MutableState<String?>,
) {
    // Returns before launching anything when the peer id is null.
    val targetId = effectiveTargetUserId ?: return
    scope.launch {
        try {
            val response = apiClient.apiService.getRelationshipStatus(targetId)
            val body = response.body()
            if (response.isSuccessful && body?.success == true) {
                relationshipStatus.value = body.relationshipStatus
                // The request id is overwritten on each successful read, so it follows the
                // server's current answer.
                pendingRequestId.value = body.requestId
            }
        } catch (_: Exception) {
        }
    }
}

/**
 * Runs one friend-request call in scope. On success it applies newStatus, when given, with no request
 * pending any more, toasts successText and runs afterSuccess; otherwise it toasts the server's error
 * or failureText.
 */
private fun runFriendRequestCall(
    scope: CoroutineScope,
    context: Context,
    relationshipStatus: MutableState<String>,
    pendingRequestId: MutableState<String?>,
    newStatus: String?,
    successText: String,
    failureText: String,
    call: suspend () -> Response<GenericResponse>,
    afterSuccess: () -> Unit = {},
) {
    scope.launch {
        try {
            val response = call()
            // Success requires both an HTTP success status and success == true in the body.
            if (response.isSuccessful && response.body()?.success == true) {
                // A null newStatus leaves both the status and the request id untouched. The send
                // action uses that and refreshes the status from the server instead.
                if (newStatus != null) {
                    relationshipStatus.value = newStatus
                    pendingRequestId.value = null
                }
                Toast.makeText(context, successText, Toast.LENGTH_SHORT).show()
                // Runs inside the coroutine after the toast, and only on success.
                afterSuccess()
            } else {
                Toast.makeText(context, response.body()?.error ?: failureText, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * Sends to targetUserId but refreshes using effectiveTargetUserId. A null targetUserId means
 * nothing is sent.
 */
internal fun handleSendFriendRequest(
    scope: CoroutineScope,
    relationshipStatus: MutableState<String>,
    apiClient: ApiClient,
    context: Context,
    effectiveTargetUserId: String?,
    conversationId: String,
    currentUserId: String?,
    pendingRequestId: MutableState<String?>,
    targetUserId: String?,
) {
    val targetId = targetUserId ?: return
    runFriendRequestCall(scope, context, relationshipStatus, pendingRequestId, null, "Friend request sent", "Failed to send request", { apiClient.apiService.sendFriendRequest(mapOf("targetUserId" to targetId)) }) {
        // The server gives the new request id through the status endpoint.
        refreshRelationship(effectiveTargetUserId, conversationId, currentUserId, scope, apiClient, relationshipStatus, pendingRequestId)
    }
}

internal fun handleAcceptFriendRequest(
    scope: CoroutineScope,
    relationshipStatus: MutableState<String>,
    apiClient: ApiClient,
    context: Context,
    effectiveTargetUserId: String,
    conversationId: String?,
    currentUserId: String?,
    pendingRequestId: MutableState<String?>,
    requestId: String,
) {
    // Accepting sets "FRIENDS" and clears the request id, which removes the request row from the
    // bottom bar.
    runFriendRequestCall(scope, context, relationshipStatus, pendingRequestId, "FRIENDS", "You are now friends", "Failed to accept request", { apiClient.apiService.acceptFriendRequest(requestId) })
}

internal fun handleRejectFriendRequest(
    scope: CoroutineScope,
    relationshipStatus: MutableState<String>,
    apiClient: ApiClient,
    context: Context,
    effectiveTargetUserId: String,
    conversationId: String?,
    currentUserId: String?,
    pendingRequestId: MutableState<String?>,
    requestId: String,
) {
    // Rejecting and cancelling both return the status to "NONE", so the send-request row shows
    // again.
    runFriendRequestCall(scope, context, relationshipStatus, pendingRequestId, "NONE", "Request rejected", "Failed to reject request", { apiClient.apiService.rejectFriendRequest(requestId) })
}

internal fun handleCancelFriendRequest(
    scope: CoroutineScope,
    relationshipStatus: MutableState<String>,
    apiClient: ApiClient,
    context: Context,
    effectiveTargetUserId: String,
    conversationId: String?,
    currentUserId: String,
    pendingRequestId: MutableState<String?>,
    requestId: String,
) {
    runFriendRequestCall(scope, context, relationshipStatus, pendingRequestId, "NONE", "Request cancelled", "Failed to cancel request", { apiClient.apiService.cancelFriendRequest(requestId) })
}

/** Selects match idx, highlights its message and scrolls the list to it. */
internal fun jumpToMatch(
    matchingMessageIds: List<String>,
    scope: CoroutineScope,
    searchMatchIndexState: MutableState<Int>,
    highlightedMessageIdState: MutableState<String?>,
    messagesState: MutableState<List<Message>>,
    listState: LazyListState,
    idx: Int,
) {
    // An index outside the match list changes nothing. For example, with 3 matches, idx 3 returns
    // at once.
    val targetId = matchingMessageIds.getOrNull(idx) ?: return
    searchMatchIndexState.value = idx
    highlightedMessageIdState.value = targetId
    // The match holds an id, and its scroll position is looked up in the full message list. An id
    // that is no longer there updates the highlight without scrolling.
    val position = messagesState.value.indexOfFirst { it.id == targetId }
    if (position >= 0) {
        scope.launch { listState.animateScrollToItem(position) }
    }
}

/**
 * Starts a video call at once when the microphone and camera are granted; otherwise remembers the
 * call and asks for them, and the launcher's result starts it.
 */
internal fun Context.safeVideoCall(
    onCall: (User) -> Unit,
    launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    pendingCallType: MutableState<String?>,
    pendingUser: MutableState<User?>,
    user: User,
) {
    // The true argument asks for video permissions, which are the microphone and the camera
    // requested below.
    if (PermissionHelper.hasCallPermissions(this, true)) {
        onCall(user)
    } else {
        pendingCallType.value = "VIDEO"
        pendingUser.value = user
        // The launcher's callback reads pendingCallType to pick the call kind and then clears both
        // holders.
        launcher.launch(arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA))
    }
}

internal fun Context.safeVoiceCall(
    onCall: (User) -> Unit,
    launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    pendingCallType: MutableState<String?>,
    pendingUser: MutableState<User?>,
    user: User,
) {
    // A voice call needs only the microphone, so false is passed and only RECORD_AUDIO is
    // requested.
    if (PermissionHelper.hasCallPermissions(this, false)) {
        onCall(user)
    } else {
        pendingCallType.value = "VOICE"
        pendingUser.value = user
        launcher.launch(arrayOf(Manifest.permission.RECORD_AUDIO))
    }
}

// Bodies of the options-menu entries, launched in the screen's scope.
internal fun deleteGroupBlock(client: ApiClient, conversationId: String, context: Context, onBackClick: () -> Unit): suspend CoroutineScope.() -> Unit =
    { deleteGroup(client, conversationId, context, onBackClick) }

/**
 * With a null target id, the returned block does nothing.
 */
internal fun removeFriendBlock(client: ApiClient, targetId: String?, context: Context, relationshipStatus: MutableState<String>): suspend CoroutineScope.() -> Unit =
    { if (targetId != null) removeFriend(client, targetId, context, relationshipStatus) }

internal fun deleteChatBlock(client: ApiClient, conversationId: String, context: Context, onBackClick: () -> Unit): suspend CoroutineScope.() -> Unit =
    { deleteChat(client, conversationId, context, onBackClick) }
