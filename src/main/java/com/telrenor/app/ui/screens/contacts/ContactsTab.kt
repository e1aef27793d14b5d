/*
 * Builds the contacts tab from a set of remembered MutableState holders that live as long as the
 * tab's composition. The same holder objects are passed by reference to every loader, handler and
 * list builder, so an update made by any of them recomposes this screen. When the tab enters
 * composition, one effect loads the tab data and asks for contacts permissions if they are
 * missing. A second effect collects realtime events. Text edits and the keyboard's search action
 * go through their own handler objects. The list shows search results for a non-blank query and
 * the normal sections otherwise. The friend-request and phone dialogs are composed only while
 * their flags are set.
 */
package com.telrenor.app.ui.screens.contacts

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dialpad
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.permissions.PermissionHelper
import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.core.theme.VyomBorder
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomSolarCoral
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.FriendRequestItem
import com.telrenor.app.data.models.RegisteredPhoneContact
import com.telrenor.app.data.models.UnregisteredPhoneContact
import com.telrenor.app.data.models.User
import com.telrenor.app.realtime.VyomWebSocketManager

/**
 * The contacts tab: search people, friends, phone contacts on Chitter, people to discover and
 * phone contacts to invite, with the friend-requests dialog and the direct phone chat dialog.
 * Every call and chat callback gets the peer's user id ([Contact.userId] for calls).
 */
@Composable
fun ContactsTab(
    apiClient: ApiClient,
    sessionManager: SessionManager,
    webSocketManager: VyomWebSocketManager,
    modifier: Modifier = Modifier,
    onDirectChatSelected: (targetUserId: String) -> Unit,
    onCallClick: (Contact) -> Unit,
    onVideoCallClick: (Contact) -> Unit
) {
    // Every list holder starts empty and fills only when loaders or handlers write to it.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // These stay MutableState objects rather than delegated vars, because they are handed to
    // functions that must write them. The two dialog flags below are toggled only in this
    // function, so delegation is enough for them.
    val isLoadingTabData = remember { mutableStateOf(false) }
    val tabContacts = remember { mutableStateOf<List<Contact>>(emptyList()) }
    val tabReceivedRequests = remember { mutableStateOf<List<FriendRequestItem>>(emptyList()) }
    val tabSentRequests = remember { mutableStateOf<List<FriendRequestItem>>(emptyList()) }
    val tabDiscoverUsers = remember { mutableStateOf<List<User>>(emptyList()) }
    val isSyncingPhoneContacts = remember { mutableStateOf(false) }
    val tabPhoneContactsOnChitter = remember { mutableStateOf<List<RegisteredPhoneContact>>(emptyList()) }
    val tabUnregisteredPhoneContacts = remember { mutableStateOf<List<UnregisteredPhoneContact>>(emptyList()) }
    val tabSearchQuery = remember { mutableStateOf("") }
    val tabSearchResults = remember { mutableStateOf<List<User>>(emptyList()) }
    var showFriendRequestsDialog by remember { mutableStateOf(false) }
    var showPhoneDialog by remember { mutableStateOf(false) }

    // The handler object is rebuilt on each recomposition, but it captures the same remembered
    // holders every time. Permission results therefore always update the live state.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        ContactsPermissionResultHandler(scope, apiClient, isLoadingTabData, tabContacts, tabReceivedRequests, tabSentRequests, tabDiscoverUsers, context, isSyncingPhoneContacts, tabPhoneContactsOnChitter, tabUnregisteredPhoneContacts, tabSearchQuery, tabSearchResults)
    )

    // The Unit key runs this effect once each time the tab enters composition. Data loading starts
    // before the permission check, so the load does not wait on the permission prompt.
    LaunchedEffect(Unit) {
        loadContactsTabData(scope, apiClient, isLoadingTabData, tabContacts, tabReceivedRequests, tabSentRequests, tabDiscoverUsers, context, isSyncingPhoneContacts, tabPhoneContactsOnChitter, tabUnregisteredPhoneContacts, tabSearchQuery, tabSearchResults)
        // WRITE_CONTACTS goes along so the sync can add the "Message" and "Voice call" rows to
        // the address book.
        if (!PermissionHelper.hasContactsPermission(context)) {
            // The granted or denied result map arrives later in ContactsPermissionResultHandler,
            // not here.
            permissionLauncher.launch(arrayOf(PermissionHelper.contactsPermission, android.Manifest.permission.WRITE_CONTACTS))
        }
    }
    // Event collection gets its own effect because collect suspends until it is cancelled. Putting
    // it in the first effect would block the loading and permission steps that follow. Collection
    // stops when the tab leaves composition.
    LaunchedEffect(Unit) {
        webSocketManager.eventsFlow.collect(
            ContactsTabEventCollector(scope, apiClient, isLoadingTabData, tabContacts, tabReceivedRequests, tabSentRequests, tabDiscoverUsers, context, isSyncingPhoneContacts, tabPhoneContactsOnChitter, tabUnregisteredPhoneContacts, tabSearchQuery, tabSearchResults)
        )
    }

    // When there is no current user, this is null and no discover entry is excluded as the user
    // themself.
    val currentUserId = sessionManager.getCurrentUser()?.id
    // distinctBy keeps the first entry for each userId. For example, two contacts with userId "u1"
    // collapse to the first one.
    val distinctContacts = tabContacts.value.distinctBy { it.userId }
    // Friends already have their own section, and the list never offers the user to themself.
    val distinctDiscoverUsers = tabDiscoverUsers.value.distinctBy { it.id }
        .filter { user -> user.id != currentUserId && distinctContacts.none { it.userId == user.id } }

    Column(modifier = modifier) {
        // The field shows tabSearchQuery.value, so typed text appears only after
        // ContactsSearchChangeHandler writes it into that state.
        OutlinedTextField(
            value = tabSearchQuery.value,
            onValueChange = ContactsSearchChangeHandler(scope, apiClient, context, isLoadingTabData, tabContacts, tabReceivedRequests, tabSentRequests, tabDiscoverUsers, isSyncingPhoneContacts, tabPhoneContactsOnChitter, tabUnregisteredPhoneContacts, tabSearchQuery, tabSearchResults),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            placeholder = { Text("Search people by name or username") },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { ContactsSearchConfirmHandler(scope, apiClient, context, isLoadingTabData, tabContacts, tabReceivedRequests, tabSentRequests, tabDiscoverUsers, isSyncingPhoneContacts, tabPhoneContactsOnChitter, tabUnregisteredPhoneContacts, tabSearchQuery, tabSearchResults)(tabSearchQuery.value) }),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = VyomTextPrimary,
                unfocusedTextColor = VyomTextPrimary,
                cursorColor = VyomElectricCyan,
                focusedBorderColor = VyomElectricCyan,
                unfocusedBorderColor = VyomBorder
            )
        )
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Setting the delegated flag composes FriendRequestsManagerDialog below.
            OutlinedButton(onClick = { showFriendRequestsDialog = true }, modifier = Modifier.weight(1f)) {
                Icon(Icons.Default.PersonAdd, contentDescription = null, tint = VyomElectricCyan)
                Spacer(Modifier.width(6.dp))
                Text("Friend Requests", fontSize = 12.sp, color = VyomTextPrimary)
                // The badge appears only while there are received requests. It is given the
                // holder, so its count follows later updates.
                if (tabReceivedRequests.value.isNotEmpty()) {
                    Spacer(Modifier.width(6.dp))
                    Row(
                        modifier = Modifier.background(VyomSolarCoral, RoundedCornerShape(10.dp)),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        ReceivedRequestCountText(tabReceivedRequests)
                    }
                }
            }
            // This only sets the flag that composes ChatByPhoneNumberDialog.
            OutlinedButton(onClick = { showPhoneDialog = true }, modifier = Modifier.weight(1f)) {
                Icon(Icons.Default.Dialpad, contentDescription = null, tint = VyomElectricCyan)
                Spacer(Modifier.width(6.dp))
                Text("Direct Phone Chat", fontSize = 12.sp, color = VyomTextPrimary)
            }
        }
        // The bar follows isLoadingTabData, which the loaders and handlers set, since nothing in
        // this function changes it.
        if (isLoadingTabData.value) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth().padding(top = 8.dp), color = VyomElectricCyan)
        }
        // weight(1f) lets the list fill the height left under the field, buttons and progress bar.
        LazyColumn(
            modifier = Modifier.fillMaxWidth().weight(1f),
            content = if (tabSearchQuery.value.isNotBlank()) {
                // The current results list goes in as items, alongside the results holder itself.
                ContactsSearchResultsContent(
                    tabSearchResults.value, onDirectChatSelected, scope, apiClient, context, permissionLauncher, onCallClick, onVideoCallClick,
                    tabDiscoverUsers, tabSearchResults, isLoadingTabData, tabContacts, tabReceivedRequests, tabSentRequests,
                    isSyncingPhoneContacts, tabPhoneContactsOnChitter, tabUnregisteredPhoneContacts, tabSearchQuery
                )
            } else {
                // The sections receive the deduplicated contacts and the filtered discover list
                // computed above, not the raw holder values.
                ContactsSectionsContent(
                    distinctContacts, distinctDiscoverUsers, isSyncingPhoneContacts, tabPhoneContactsOnChitter, tabUnregisteredPhoneContacts,
                    context, onDirectChatSelected, permissionLauncher, onCallClick, onVideoCallClick, scope, apiClient,
                    isLoadingTabData, tabContacts, tabReceivedRequests, tabSentRequests, tabDiscoverUsers, tabSearchQuery, tabSearchResults
                )
            }
        )
    }

    // Requests are identified to the callbacks only by id. Note that handleCancelRequest takes
    // tabDiscoverUsers and tabSearchResults right after scope, unlike its two siblings. Its
    // arguments must follow its own parameter list.
    if (showFriendRequestsDialog) {
        FriendRequestsManagerDialog(
            receivedRequests = tabReceivedRequests.value,
            sentRequests = tabSentRequests.value,
            onDismiss = { showFriendRequestsDialog = false },
            onAccept = { id -> handleAcceptRequest(scope, apiClient, context, isLoadingTabData, tabContacts, tabReceivedRequests, tabSentRequests, tabDiscoverUsers, isSyncingPhoneContacts, tabPhoneContactsOnChitter, tabUnregisteredPhoneContacts, tabSearchQuery, tabSearchResults, id) },
            onReject = { id -> handleRejectRequest(scope, apiClient, context, isLoadingTabData, tabContacts, tabReceivedRequests, tabSentRequests, tabDiscoverUsers, isSyncingPhoneContacts, tabPhoneContactsOnChitter, tabUnregisteredPhoneContacts, tabSearchQuery, tabSearchResults, id) },
            onCancel = { id -> handleCancelRequest(scope, tabDiscoverUsers, tabSearchResults, apiClient, context, isLoadingTabData, tabContacts, tabReceivedRequests, tabSentRequests, isSyncingPhoneContacts, tabPhoneContactsOnChitter, tabUnregisteredPhoneContacts, tabSearchQuery, id) }
        )
    }
    // Both callbacks clear showPhoneDialog before acting, so the dialog closes first. A voice call
    // goes through safeVoiceCall with the permission launcher rather than straight to onCallClick.
    if (showPhoneDialog) {
        ChatByPhoneNumberDialog(
            scope = scope,
            apiClient = apiClient,
            context = context,
            onDismiss = { showPhoneDialog = false },
            onStartChat = { id ->
                showPhoneDialog = false
                onDirectChatSelected(id)
            },
            onVoiceCall = { contact ->
                showPhoneDialog = false
                safeVoiceCall(context, permissionLauncher, onCallClick, contact)
            }
        )
    }
}
