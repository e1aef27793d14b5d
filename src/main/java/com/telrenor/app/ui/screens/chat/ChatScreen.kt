/*
 * Builds one conversation screen as a single composable that keeps every piece of state in
 * remembered MutableState holders and hands those holders to the top bar, input row, message rows
 * and dialogs, which read and write them directly. When the screen enters composition, effects
 * load the history, ask for the friendship state in direct chats and collect realtime events. Each
 * dialog is shown while its show flag is true or its selected-message holder is non-null, and it
 * closes by clearing that holder. Attachments reach pendingAttachments through activity-result
 * launchers, while permission launchers gate calls, camera, microphone, contacts and location and
 * show a toast when refused.
 */
package com.telrenor.app.ui.screens.chat

import android.Manifest
import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.permissions.PermissionHelper
import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.core.utils.MediaUploadHelper
import com.telrenor.app.core.utils.PhoneContact
import com.telrenor.app.core.utils.PhoneContactsHelper
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.Conversation
import com.telrenor.app.data.models.Message
import com.telrenor.app.data.models.User
import com.telrenor.app.realtime.VyomWebSocketManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * One conversation: history and live updates, the input row with its attachments, and the
 * dialogs the bubbles and the top bar open. All state is held here and handed to the pieces as
 * MutableState holders.
 */
@Composable
fun ChatScreen(
    conversationId: String,
    title: String?,
    avatarUrl: String?,
    targetUserId: String?,
    sessionManager: SessionManager,
    apiClient: ApiClient,
    webSocketManager: VyomWebSocketManager,
    onBackClick: () -> Unit,
    onStartVoiceCall: (User) -> Unit,
    onStartVideoCall: (User) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // Read on every recomposition rather than remembered, so it follows whatever user the session
    // holds at that moment.
    val currentUserId = sessionManager.getCurrentUser()?.id.orEmpty()

    // These holders are remembered without keys, so they survive recomposition but are not reset
    // when conversationId changes. Only the loader's successful responses replace messages and
    // conversation.
    val messages = remember { mutableStateOf<List<Message>>(emptyList()) }
    val conversation = remember { mutableStateOf<Conversation?>(null) }
    val inputText = remember { mutableStateOf("") }
    val editingMessage = remember { mutableStateOf<Message?>(null) }
    val replyingToMessage = remember { mutableStateOf<Message?>(null) }
    val highlightedMessageId = remember { mutableStateOf<String?>(null) }
    val isSearchActive = remember { mutableStateOf(false) }
    val searchQuery = remember { mutableStateOf("") }
    val searchMatchIndex = remember { mutableStateOf(0) }
    val forwardingMessage = remember { mutableStateOf<Message?>(null) }
    val isLoadingForwardChats = remember { mutableStateOf(false) }
    val forwardConversations = remember { mutableStateOf<List<Conversation>>(emptyList()) }
    val fullscreenPreviewMessage = remember { mutableStateOf<Message?>(null) }
    val messageToDelete = remember { mutableStateOf<Message?>(null) }
    val activeLiveLocationJob = remember { mutableStateOf<Job?>(null) }
    val activeLiveMessageId = remember { mutableStateOf<String?>(null) }
    val isPeerTyping = remember { mutableStateOf(false) }
    val peerOnline = remember { mutableStateOf(false) }
    val peerLastActiveAt = remember { mutableStateOf<String?>(null) }
    // Starts as "NONE", which the bottom bar's else branch treats as not friends, so a direct chat
    // shows the send-request row until the server answers.
    val relationshipStatus = remember { mutableStateOf("NONE") }
    val pendingRequestId = remember { mutableStateOf<String?>(null) }
    val showOptionsMenu = remember { mutableStateOf(false) }
    val showSharedMediaDialog = remember { mutableStateOf(false) }
    val showGroupMembersDialog = remember { mutableStateOf(false) }
    val showAddMemberDialog = remember { mutableStateOf(false) }
    val isLoadingFriends = remember { mutableStateOf(false) }
    val availableFriendsToAdd = remember { mutableStateOf<List<Contact>>(emptyList()) }
    // pendingCallType and pendingUser carry a call across a permission request. The safe call
    // helpers fill them, and callPermissionLauncher reads and then clears them.
    val pendingCallType = remember { mutableStateOf<String?>(null) }
    val pendingUser = remember { mutableStateOf<User?>(null) }
    val pendingAttachments = remember { mutableStateOf<List<PendingAttachment>>(emptyList()) }
    val showAttachmentSheet = remember { mutableStateOf(false) }
    val isUploadingAttachments = remember { mutableStateOf(false) }
    val cameraPhotoUri = remember { mutableStateOf<Uri?>(null) }
    val showVoiceRecordDialog = remember { mutableStateOf(false) }
    val showContactShareDialog = remember { mutableStateOf(false) }
    val showManualEntry = remember { mutableStateOf(false) }
    // Checked once at first composition. After that it changes only through
    // contactPermissionLauncher's result.
    val hasContactsPermission = remember { mutableStateOf(PermissionHelper.hasContactsPermission(context)) }
    val isLoadingContacts = remember { mutableStateOf(false) }
    val contactSearchQuery = remember { mutableStateOf("") }
    val manualName = remember { mutableStateOf("") }
    val manualPhone = remember { mutableStateOf("") }
    val phoneContacts = remember { mutableStateOf<List<PhoneContact>>(emptyList()) }
    val shareFriends = remember { mutableStateOf<List<Contact>>(emptyList()) }
    val showLocationPicker = remember { mutableStateOf(false) }
    val placeName = remember { mutableStateOf("") }
    val selectedCoords = remember { mutableStateOf<Pair<Double, Double>?>(null) }
    val showEventDialog = remember { mutableStateOf(false) }
    // Remembered so that one recorder instance is kept across recompositions and handed to
    // VoiceRecordDialog each time it opens.
    val voiceRecorder = remember { VoiceRecorder(context) }

    // The values from here on are derived again on every recomposition from the current
    // conversation. Until the conversation loads, otherMember is null.
    val otherMember = conversation.value?.getEffectiveOtherMember(currentUserId)
    // An explicit targetUserId argument takes precedence over the peer found among the
    // conversation's members.
    val effectiveTargetUserId = targetUserId ?: otherMember?.userId
    // A null conversation also counts as direct, because its null type is not "GROUP". So before
    // loading, the direct-chat rows and the relationship check can run.
    val isDirect = conversation.value?.type != "GROUP"
    // A blank effective title is turned into null so the chain falls through. For example, an
    // effective title of "", no other member and a null title give "Chat".
    val chatTitle = conversation.value?.getEffectiveTitle(currentUserId)?.ifBlank { null } ?: otherMember?.displayName ?: title ?: "Chat"
    val chatAvatar = conversation.value?.getEffectiveAvatar(currentUserId) ?: avatarUrl
    // Recomputed only when the query or the message list changes. Matching is a case-insensitive
    // substring test, so the query "hi" matches "Hi there" and "this", while messages with null
    // content never match.
    val matchingMessageIds = remember(searchQuery.value, messages.value) {
        val query = searchQuery.value
        if (query.isBlank()) emptyList() else messages.value.filter { it.content?.contains(query, ignoreCase = true) == true }.map { it.id }
    }
    // Not remembered, so it is filtered again on each recomposition. A blank query keeps every
    // contact, names match without regard to case, and phone numbers match as plain substrings.
    val filteredContacts = phoneContacts.value.filter {
        contactSearchQuery.value.isBlank() || it.name.contains(contactSearchQuery.value, ignoreCase = true) || it.phoneNumber.contains(contactSearchQuery.value)
    }

    // Activity-result launchers
    val callPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        val user = pendingUser.value
        // The call starts only when a user was parked and every requested permission came back
        // granted.
        if (user != null && result.values.all { it }) {
            // Any pending type other than "VIDEO", including null, starts a voice call.
            if (pendingCallType.value == "VIDEO") onStartVideoCall(user) else onStartVoiceCall(user)
        } else {
            Toast.makeText(context, "Call permissions are required", Toast.LENGTH_SHORT).show()
        }
        // Cleared on both paths so that a later permission result cannot start a call for a stale
        // user.
        pendingCallType.value = null
        pendingUser.value = null
    }
    val voiceRecordPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) showVoiceRecordDialog.value = true
        else Toast.makeText(context, "Microphone permission is required", Toast.LENGTH_SHORT).show()
    }
    // TakePicture reports only success or failure, so the target uri is read back from
    // cameraPhotoUri, which was set before launch. A cancelled capture adds nothing.
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        val uri = cameraPhotoUri.value
        if (success && uri != null) {
            pendingAttachments.value = pendingAttachments.value + PendingAttachment(uri = uri, type = "IMAGE")
        }
    }
    val cameraPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            try {
                // The millisecond timestamp gives each capture its own file in the app cache
                // directory.
                val photoFile = File(context.cacheDir, "camera_${System.currentTimeMillis()}.jpg")
                // FileProvider needs an authority that matches a provider declared for the app.
                // Any throw here ends the block before the camera is launched.
                val uri = androidx.core.content.FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", photoFile)
                // Stored before launching because the cameraLauncher callback has no other way to
                // learn the uri.
                cameraPhotoUri.value = uri
                cameraLauncher.launch(uri)
            } catch (e: Throwable) {
            }
        } else {
            Toast.makeText(context, "Camera permission is required", Toast.LENGTH_SHORT).show()
        }
    }
    // Builds the result callback for one attachment type. Picked uris are appended to the pending
    // list rather than replacing it, a blank file name is stored as null, and an empty pick adds
    // nothing.
    fun pickerFor(type: String) = { uris: List<Uri> ->
        pendingAttachments.value = pendingAttachments.value + uris.map { uri ->
            PendingAttachment(uri = uri, type = type, name = MediaUploadHelper.getFileName(context, uri).ifBlank { null })
        }
    }
    // The four launchers differ only in the type tag. The MIME filter is passed at launch time in
    // attachmentOptions.
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents(), pickerFor("IMAGE"))
    val videoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents(), pickerFor("VIDEO"))
    val documentPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents(), pickerFor("DOCUMENT"))
    val audioPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents(), pickerFor("AUDIO"))
    // Built anew on each recomposition. It is used both by the system picker below and by the
    // share dialog's callback.
    val shareContact = ContactShareHandler(showContactShareDialog, conversationId, currentUserId, scope, replyingToMessage, messages, listState, apiClient, context)
    // PickContact yields a null uri when the user cancels, and then nothing happens.
    val systemContactPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.PickContact()) { uri ->
        if (uri != null) {
            // A contact that cannot be read produces a toast instead of a share.
            readPickedContact(context, uri)?.let { (name, phone) -> shareContact(name, phone) }
                ?: Toast.makeText(context, "Could not read contact", Toast.LENGTH_SHORT).show()
        }
    }
    // Storing the result reruns the contacts LaunchedEffect, which is keyed on this flag, so phone
    // contacts load as soon as access is granted.
    val contactPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        hasContactsPermission.value = granted
    }
    // Either fine or coarse location is enough to open the picker.
    val locationPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        if (result.values.any { it }) showLocationPicker.value = true
        else Toast.makeText(context, "Location permission is required", Toast.LENGTH_SHORT).show()
    }

    // Built once with no keys, so each option's lambda keeps the launchers and holders from the
    // first composition.
    val attachmentOptions = remember {
        listOf(
            AttachmentOptionItem("Gallery", Icons.Default.Image, Color(0xFF7C4DFF)) { showAttachmentSheet.value = false; imagePicker.launch("image/*") },
            AttachmentOptionItem("Video", Icons.Default.Videocam, Color(0xFFFF5252)) { showAttachmentSheet.value = false; videoPicker.launch("video/*") },
            AttachmentOptionItem("Document", Icons.Default.Description, Color(0xFF2979FF)) { showAttachmentSheet.value = false; documentPicker.launch("*/*") },
            AttachmentOptionItem("Audio", Icons.Default.Headphones, Color(0xFFFFD740)) { showAttachmentSheet.value = false; audioPicker.launch("audio/*") },
            AttachmentOptionItem("Location", Icons.Default.LocationOn, Color(0xFF00E676)) {
                // Every option first closes the sheet and then starts its own flow.
                showAttachmentSheet.value = false
                // Location permission is checked at tap time, and the picker opens either directly
                // or from locationPermissionLauncher's result.
                if (PermissionHelper.hasLocationPermission(context)) showLocationPicker.value = true
                else locationPermissionLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
            },
            AttachmentOptionItem("Contact", Icons.Default.Person, Color(0xFF00E5FF)) { showAttachmentSheet.value = false; showContactShareDialog.value = true },
            AttachmentOptionItem("Event", Icons.Default.Event, Color(0xFFFF9100)) { showAttachmentSheet.value = false; showEventDialog.value = true },
        )
    }

    // Effects
    LaunchedEffect(conversationId) {
        // loadMessages launches into the screen scope and returns at once, so the load is not
        // cancelled when this effect restarts for a new conversationId.
        loadMessages(scope, apiClient, conversationId, listState, conversation, messages)
    }
    LaunchedEffect(conversationId, effectiveTargetUserId, isDirect) {
        // Group chats never ask, and refreshRelationship itself returns without a request while
        // the peer id is unknown.
        if (isDirect) refreshRelationship(effectiveTargetUserId, conversationId, currentUserId, scope, apiClient, relationshipStatus, pendingRequestId)
    }
    // Restarts when the peer becomes known, because the collector captures these values.
    LaunchedEffect(conversationId, effectiveTargetUserId, otherMember?.userId) {
        collectChatEvents(
            webSocketManager, conversationId, scope, apiClient, currentUserId, effectiveTargetUserId, otherMember,
            messages, listState, isPeerTyping, conversation, peerOnline, peerLastActiveAt, relationshipStatus, pendingRequestId,
        )
    }
    // Each new query restarts navigation at the first match.
    LaunchedEffect(searchQuery.value) { searchMatchIndex.value = 0 }
    // Reruns when the share dialog opens or the permission flag changes, and stops at once while
    // the dialog is closed.
    LaunchedEffect(showContactShareDialog.value, hasContactsPermission.value) {
        if (!showContactShareDialog.value) return@LaunchedEffect
        try {
            // Server friends are fetched again on every run, and a failed request keeps the
            // previous shareFriends list.
            val response = apiClient.apiService.getContacts()
            val body = response.body()
            if (response.isSuccessful && body?.success == true) shareFriends.value = body.contacts
        } catch (_: Exception) {
        }
        if (hasContactsPermission.value) {
            isLoadingContacts.value = true
            // Device contacts are read on the IO dispatcher. A failure yields an empty list, so
            // the loading flag is always cleared afterwards.
            phoneContacts.value = try { withContext(Dispatchers.IO) { PhoneContactsHelper.getPhoneContacts(context) } } catch (_: Exception) { emptyList() }
            isLoadingContacts.value = false
        }
    }
    // Stops voice-note playback when the screen leaves composition.
    DisposableEffect(Unit) { onDispose { VoiceNotePlayerManager.stop() } }

    // The Box lets the dialogs below draw over the whole Scaffold.
    Box(Modifier.fillMaxSize()) {
        Scaffold(
            containerColor = VyomCosmicCanvas,
            topBar = {
                ChatTopBar(
                    isSearchActive, searchQuery, highlightedMessageId, matchingMessageIds, scope, listState, searchMatchIndex, messages,
                    isDirect, showGroupMembersDialog, showSharedMediaDialog, chatTitle, chatAvatar, peerOnline, isPeerTyping, peerLastActiveAt,
                    conversation, onBackClick, effectiveTargetUserId, otherMember, currentUserId, conversationId, title, avatarUrl, context,
                    onStartVideoCall, callPermissionLauncher, onStartVoiceCall, pendingCallType, pendingUser, showOptionsMenu, apiClient,
                    showAddMemberDialog, isLoadingFriends, availableFriendsToAdd, relationshipStatus,
                ).invoke()
            },
            bottomBar = {
                Column {
                    // Friend-request rows appear only in direct chats with a known peer. "FRIENDS"
                    // shows nothing, and any other unlisted status, including "NONE", shows the
                    // send row, which is built first and then invoked.
                    if (isDirect && effectiveTargetUserId != null) {
                        when (relationshipStatus.value) {
                            "FRIENDS" -> Unit
                            "PENDING_SENT" -> PendingRequestRow(scope, apiClient, context, effectiveTargetUserId, conversationId, currentUserId, pendingRequestId, relationshipStatus)
                            "PENDING_RECEIVED" -> ReceivedFriendRequestRow(scope, relationshipStatus, apiClient, context, effectiveTargetUserId, conversationId, currentUserId, pendingRequestId)
                            else -> SendFriendRequestRow(scope, apiClient, context, effectiveTargetUserId, conversationId, currentUserId, relationshipStatus, pendingRequestId)()
                        }
                    }
                    // The input row receives the launchers it needs for the microphone and the
                    // camera, plus the upload flag it toggles while attachments are sent.
                    ChatScreenInputRowContent(
                        editingMessage, inputText, replyingToMessage, currentUserId, pendingAttachments, showAttachmentSheet, webSocketManager,
                        conversationId, scope, apiClient, context, listState, sessionManager, voiceRecordPermissionLauncher, conversation,
                        cameraLauncher, cameraPermissionLauncher, cameraPhotoUri, isUploadingAttachments, messages, showVoiceRecordDialog,
                    )
                }
            },
        ) { padding ->
            Column(Modifier.fillMaxSize().padding(padding)) {
                // Shows the last pinned message in list order. Because the list is sorted by
                // creation time, that is the most recent pinned one.
                messages.value.lastOrNull { it.isPinned }?.let { pinned ->
                    PinnedMessageBanner(pinned, scope, highlightedMessageId, listState, messages, apiClient, context)
                }
                // Taken once so that the count, the keys and the content types all read the same
                // list.
                val list = messages.value
                val row = ChatScreenItemContent(
                    list, currentUserId, scope, apiClient, conversationId, listState, context, webSocketManager, messages,
                    highlightedMessageId, isSearchActive, searchQuery, conversation, editingMessage, replyingToMessage, inputText,
                    forwardingMessage, isLoadingForwardChats, forwardConversations, fullscreenPreviewMessage, activeLiveLocationJob,
                    activeLiveMessageId, messageToDelete,
                )
                // Weight 1 gives the list all the height left between the pinned banner and the
                // Scaffold's bars.
                LazyColumn(state = listState, modifier = Modifier.weight(1f).fillMaxWidth()) {
                    // Keying rows by message id keeps each row's state with its message when
                    // messages are inserted or removed. The key lambda casts each item to Message.
                    items(
                        count = list.size,
                        key = IndexedItemKey({ _, m -> (m as Message).id }, list),
                        contentType = IndexedItemContentType(list),
                    ) { index -> row(this, index) }
                }
            }
        }

        // Setting forwardingMessage to a message opens this dialog, and clearing it closes the
        // dialog.
        forwardingMessage.value?.let { msg ->
            ForwardMessageDialog(msg, currentUserId, scope, apiClient, context, conversationId, listState, forwardingMessage, isLoadingForwardChats, forwardConversations, conversation, messages)
        }
        if (showAddMemberDialog.value) {
            AddMemberDialog(scope, apiClient, conversationId, context, conversation, showAddMemberDialog, isLoadingFriends, availableFriendsToAdd)
        }
        if (showGroupMembersDialog.value) {
            // The members dialog receives the add-member flag and friend holders so it can open
            // AddMemberDialog over itself.
            GroupMembersDialog(currentUserId, scope, apiClient, conversationId, context, conversation, showGroupMembersDialog, showAddMemberDialog, isLoadingFriends, availableFriendsToAdd)
        }
        if (showSharedMediaDialog.value) {
            // Tapping media here sets fullscreenPreviewMessage, which opens the preview dialog
            // below.
            SharedMediaDialog(conversationId, apiClient, showSharedMediaDialog, fullscreenPreviewMessage)
        }
        fullscreenPreviewMessage.value?.let { FullscreenPreviewDialog(it, fullscreenPreviewMessage) }
        // The second argument tells the dialog whether the current user sent this message.
        messageToDelete.value?.let { msg ->
            DeleteMessageDialog(msg, msg.senderId == currentUserId, scope, apiClient, context, messageToDelete, messages)
        }
        if (showAttachmentSheet.value) AttachmentBottomSheet(attachmentOptions, showAttachmentSheet)
        if (showVoiceRecordDialog.value) {
            // The recorded-note handler is rebuilt on each recomposition while the dialog is open.
            VoiceRecordDialog(
                voiceRecorder, showVoiceRecordDialog,
                VoiceNoteRecordedHandler(scope, context, apiClient, sessionManager, conversationId, currentUserId, replyingToMessage, messages, listState),
            )
        }
        if (showContactShareDialog.value) {
            // Both the content's close callback and onDismiss clear the same flag. That in turn
            // stops the contacts effect from loading.
            ContactShareDialog(
                ContactShareDialogContent(
                    filteredContacts, shareContact::invoke, { showContactShareDialog.value = false }, showManualEntry, hasContactsPermission,
                    contactSearchQuery, systemContactPickerLauncher, contactPermissionLauncher, isLoadingContacts, shareFriends.value, manualName, manualPhone,
                ),
                onDismiss = { showContactShareDialog.value = false },
            )
        }
        if (showLocationPicker.value) {
            // The picker offers two paths: a single location message through
            // LocationPickedHandler, or live sharing that records its job and message id in the
            // active-live holders.
            LocationPickerDialog(
                placeName, selectedCoords, showLocationPicker,
                onSend = LocationPickedHandler(showLocationPicker, conversationId, currentUserId, scope, replyingToMessage, messages, listState, apiClient, context),
                onShareLive = LiveLocationShareHandler(
                    conversationId, currentUserId, scope, showLocationPicker, replyingToMessage, messages, activeLiveMessageId,
                    listState, apiClient, context, activeLiveLocationJob, webSocketManager,
                ),
            )
        }
        if (showEventDialog.value) {
            // EventShareHandler receives the dialog flag so it can close the dialog after sending.
            EventShareDialog(
                showEventDialog,
                EventShareHandler(showEventDialog, conversationId, currentUserId, scope, replyingToMessage, messages, listState, apiClient, context),
            )
        }
    }
}

/** Reads the display name and first phone number of a contact the system picker returned. */
private fun readPickedContact(context: Context, uri: Uri): Pair<String, String>? = try {
    // Looks up the picked contact's id and name, then queries the phone table for that contact id.
    // Column indexes follow the projection, so 0 is _ID and 1 is DISPLAY_NAME.
    context.contentResolver.query(uri, arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME), null, null, null)?.use { cursor ->
        if (!cursor.moveToFirst()) return@use null
        val id = cursor.getString(0)
        val name = cursor.getString(1).orEmpty()
        // Only the first phone row is taken when a contact has several numbers. A missing number
        // or a null cursor gives an empty string, so a contact with a name but no number still
        // returns a pair.
        val phone = context.contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER),
            "${ContactsContract.CommonDataKinds.Phone.CONTACT_ID} = ?",
            arrayOf(id),
            null,
        )?.use { phones -> if (phones.moveToFirst()) phones.getString(0) else null }.orEmpty()
        name to phone
    }
} catch (e: Exception) {
    // Any exception from either query also returns null, which makes the caller show its "Could
    // not read contact" toast.
    null
}

