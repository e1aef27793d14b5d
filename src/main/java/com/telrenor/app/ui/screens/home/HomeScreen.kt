/*
 * Hosts the home screen. A scaffold holds the top bar, the five-tab bottom bar, a tab-dependent
 * floating button and the selected tab's content. The story viewer, announcement, contacts,
 * friend-requests and storage dialogs are composed after it. All screen state is held in
 * remembered MutableState holders created here and passed by reference to the tabs, sheet, dialogs
 * and helper actions. On first composition one effect loads the lists through loadData, and
 * another gives the same holders to the realtime event collector.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.DonutLarge
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.telrenor.app.calling.CallSessionManager
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomSurface
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.data.models.CallLog
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.Conversation
import com.telrenor.app.data.models.FriendRequestItem
import com.telrenor.app.data.models.User
import com.telrenor.app.data.models.UserStoryGroup
import com.telrenor.app.realtime.VyomRealtimeEvent
import com.telrenor.app.realtime.VyomWebSocketManager
import com.telrenor.app.ui.screens.channels.ChannelsTab
import com.telrenor.app.ui.screens.stories.StoriesTab
import com.telrenor.app.ui.screens.stories.StoryViewerOverlay
import kotlinx.coroutines.launch

/**
 * Home: top bar, the five tabs, the floating button and the home dialogs. All home lists load when
 * it opens and are kept current by realtime events.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    sessionManager: SessionManager,
    apiClient: ApiClient,
    webSocketManager: VyomWebSocketManager,
    callSessionManager: CallSessionManager,
    onNavigateToChat: (conversationId: String, title: String, avatar: String?, targetUserId: String?) -> Unit,
    onNavigateToSearch: () -> Unit = {},
    onNavigateToCreateGroup: () -> Unit,
    onNavigateToProfile: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onStartCall: (user: User, isVideo: Boolean) -> Unit,
    onNavigateToChannel: (channelId: String, name: String, avatar: String?) -> Unit
) {
    // Work launched in scope is cancelled when HomeScreen leaves composition.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // currentUser follows the session flow and may be null. It feeds the search titles, the story
    // ownership check and the Tools tab.
    val currentUser by sessionManager.currentUserFlow.collectAsState()

    // These holders use plain remember, not rememberSaveable. The selected tab, filters and open
    // dialogs therefore reset after a configuration change such as rotation.
    val selectedTab = remember { mutableStateOf(HomeTab.CHATS) }
    val isSearchActive = remember { mutableStateOf(false) }
    val searchQuery = remember { mutableStateOf("") }
    val chatFilter = remember { mutableStateOf(ChatFilter.ALL) }
    val showChatFilterMenu = remember { mutableStateOf(false) }
    val callFilter = remember { mutableStateOf(CallFilter.ALL) }
    val showMoreMenu = remember { mutableStateOf(false) }
    val showContactsDialog = remember { mutableStateOf(false) }
    val showFabSheet = remember { mutableStateOf(false) }
    // immersiveOverlayActive is true while a story opened from the chat list is showing, or while
    // StoriesTab reports an overlay. The chats floating button is hidden while it is true.
    val immersiveOverlayActive = remember { mutableStateOf(false) }
    val showFriendRequestsDialog = remember { mutableStateOf(false) }
    // Index of the friend-requests dialog's sub-tab, starting at 0. It is kept here, so the chosen
    // sub-tab survives closing and reopening the dialog.
    val friendRequestsSubTab = remember { mutableStateOf(0) }
    val showStorageDialog = remember { mutableStateOf(false) }
    val isCacheCleared = remember { mutableStateOf(false) }
    // isLoading is shared with loadData and with the delete and remove-friend actions. It drives
    // the chat list's progress bar and its empty-message guard.
    val isLoading = remember { mutableStateOf(false) }
    val conversations = remember { mutableStateOf<List<Conversation>>(emptyList()) }
    val storyFeed = remember { mutableStateOf<List<UserStoryGroup>>(emptyList()) }
    val callHistory = remember { mutableStateOf<List<CallLog>>(emptyList()) }
    val receivedRequests = remember { mutableStateOf<List<FriendRequestItem>>(emptyList()) }
    val sentRequests = remember { mutableStateOf<List<FriendRequestItem>>(emptyList()) }
    val contactsList = remember { mutableStateOf<List<Contact>>(emptyList()) }
    val activeSystemAnnouncement = remember { mutableStateOf<VyomRealtimeEvent.SystemNotification?>(null) }
    // A non-null group opens the story viewer, and null closes it.
    val activeViewerGroup = remember { mutableStateOf<UserStoryGroup?>(null) }

    // One reload lambda serves the first-load effect and the story viewer's close and delete
    // handlers. Each call runs loadData again with the same holders.
    val reload = {
        loadData(scope, isLoading, apiClient, conversations, storyFeed, callHistory, receivedRequests, sentRequests, contactsList)
    }
    // Both effects are keyed on Unit. They start once when HomeScreen enters composition and are
    // not restarted by recomposition.
    LaunchedEffect(Unit) { reload() }
    LaunchedEffect(Unit) {
        collectHomeScreenEvents(webSocketManager, apiClient, conversations, receivedRequests, sentRequests, callHistory, activeSystemAnnouncement)
    }

    Scaffold(
        containerColor = VyomCosmicCanvas,
        topBar = {
            TopAppBar(
                navigationIcon = { HomeSearchButton(selectedTab, isSearchActive, searchQuery) },
                title = {
                    if (isSearchActive.value) {
                        // The field writes searchQuery on every keystroke, and ChatList filters on
                        // it directly.
                        TextField(
                            value = searchQuery.value,
                            onValueChange = { searchQuery.value = it },
                            placeholder = { Text("Search chats...") },
                            singleLine = true,
                            colors = TextFieldDefaults.colors(
                                focusedContainerColor = Color.Transparent,
                                unfocusedContainerColor = Color.Transparent
                            )
                        )
                    } else {
                        HomeTitle(selectedTab)
                    }
                },
                actions = {
                    if (selectedTab.value == HomeTab.CHATS) {
                        // Closing search also clears the query, so the chat list shows everything
                        // again.
                        IconButton(onClick = {
                            isSearchActive.value = !isSearchActive.value
                            if (!isSearchActive.value) searchQuery.value = ""
                        }) {
                            HomeSearchIcon(isSearchActive)
                        }
                        Box {
                            IconButton(onClick = { showChatFilterMenu.value = true }) {
                                HomeChatFilterBadge(chatFilter)
                            }
                            DropdownMenu(expanded = showChatFilterMenu.value, onDismissRequest = { showChatFilterMenu.value = false }) {
                                ChatFilterDropdownContent(chatFilter, conversations, showChatFilterMenu)
                            }
                        }
                    }
                    IconButton(onClick = { showFriendRequestsDialog.value = true }) {
                        RequestsBadgeContent(receivedRequests, sentRequests)
                    }
                    Box {
                        IconButton(onClick = { showMoreMenu.value = true }) {
                            Icon(Icons.Default.MoreVert, contentDescription = "More options")
                        }
                        DropdownMenu(expanded = showMoreMenu.value, onDismissRequest = { showMoreMenu.value = false }) {
                            HomeScreenMoreMenuContent(
                                context, showMoreMenu, showContactsDialog,
                                onCreateGroupClick = onNavigateToCreateGroup,
                                onSettingsClick = onNavigateToSettings
                            ).DropdownItems()
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = VyomCosmicCanvas)
            )
        },
        bottomBar = {
            NavigationBar(containerColor = VyomSurface) {
                // One bottom-bar item per HomeTab entry, in declaration order. Tapping only sets
                // selectedTab, and the when below swaps the content.
                HomeTab.entries.forEach { tab ->
                    NavigationBarItem(
                        selected = selectedTab.value == tab,
                        onClick = { selectedTab.value = tab },
                        icon = { Icon(homeTabIcon(tab), contentDescription = null) },
                        label = { Text(tab.label) },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = VyomElectricCyan,
                            selectedTextColor = VyomElectricCyan,
                            unselectedIconColor = VyomTextSecondary,
                            unselectedTextColor = VyomTextSecondary
                        )
                    )
                }
            }
        },
        floatingActionButton = { HomeFloatingActionButton(immersiveOverlayActive, selectedTab, showFabSheet, showContactsDialog)() }
    ) { padding ->
        val tabModifier = Modifier.padding(padding)
        // The when covers every tab. Each tab gets tabModifier, so its content stays clear of the
        // top and bottom bars.
        when (selectedTab.value) {
            // Opening a story sets the viewer group and raises immersiveOverlayActive, which hides
            // the chats floating button until the viewer closes. Pin, mute, delete and
            // remove-friend each launch a coroutine in scope and pass the needed holders to their
            // action.
            HomeTab.CHATS -> ChatList(
                conversations = conversations.value,
                storyFeed = storyFeed.value,
                currentUser = currentUser,
                searchQuery = searchQuery.value,
                isLoading = isLoading.value,
                chatFilter = chatFilter.value,
                onConversationClick = onNavigateToChat,
                onStoryClick = { group ->
                    activeViewerGroup.value = group
                    immersiveOverlayActive.value = true
                },
                onPin = { conv -> scope.launch { PinConversationAction(apiClient, conv, context, conversations).perform() } },
                onMute = { conv -> scope.launch { MuteConversationAction(apiClient, conv, context, conversations).perform() } },
                onDelete = { conv ->
                    scope.launch {
                        // Unlike pin and mute, delete receives every list holder and isLoading, as
                        // well as scope.
                        DeleteConversationAction(apiClient, conv, context, conversations, scope, isLoading, storyFeed, callHistory, receivedRequests, sentRequests, contactsList).perform()
                    }
                },
                onRemoveFriend = { peerId, peerName ->
                    scope.launch {
                        removeFriend(apiClient, peerId, context, peerName, scope, isLoading, conversations, storyFeed, callHistory, receivedRequests, sentRequests, contactsList)
                    }
                },
                modifier = tabModifier
            )
            HomeTab.CHANNELS -> ChannelsTab(apiClient = apiClient, onChannelClick = onNavigateToChannel, modifier = tabModifier)
            // Call-again builds a User from the log's peer fields only; all other User fields keep
            // their constructor defaults.
            HomeTab.CALLS -> CallsTab(
                callHistory = callHistory.value,
                callFilter = callFilter,
                onCallAgain = { log, isVideo ->
                    onStartCall(
                        User(id = log.peerId, username = log.peerUsername, displayName = log.peerDisplayName, avatarUrl = log.peerAvatarUrl),
                        isVideo
                    )
                },
                modifier = tabModifier
            )
            // StoriesTab reports its own overlay state through onImmersiveOverlayChange. It shares
            // the flag with the story viewer opened from the chat list.
            HomeTab.UPDATES -> StoriesTab(
                apiClient = apiClient,
                sessionManager = sessionManager,
                onChannelClick = onNavigateToChannel,
                modifier = tabModifier,
                onImmersiveOverlayChange = { immersiveOverlayActive.value = it }
            )
            HomeTab.TOOLS -> LazyColumn(
                modifier = tabModifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The counts come from the loaded lists: pending requests is the size of
                // receivedRequests, and contacts is the size of contactsList.
                toolsTabItems(
                    onProfileClick = onNavigateToProfile,
                    user = currentUser,
                    pendingRequestsCount = receivedRequests.value.size,
                    onFriendRequestsClick = { showFriendRequestsDialog.value = true },
                    contactsCount = contactsList.value.size,
                    onContactsClick = { showContactsDialog.value = true },
                    onPrivacyClick = onNavigateToSettings,
                    onStorageClick = { showStorageDialog.value = true }
                )
            }
        }
    }

    // Each overlay below is composed only while its holder is non-null or its flag is true.
    // Closing the viewer clears the group and the overlay flag and then reloads every list.
    activeViewerGroup.value?.let { group ->
        StoryViewerOverlay(
            group = group,
            apiClient = apiClient,
            isOwnStory = group.userId == currentUser?.id,
            onClose = {
                activeViewerGroup.value = null
                immersiveOverlayActive.value = false
                reload()
            },
            onStoryViewed = { storyId -> scope.launch { StoryViewRecorder(apiClient, storyId).run() } },
            onStoryDeleted = { reload() }
        )
    }

    // The event collector was given this same holder, and dismissing clears it.
    activeSystemAnnouncement.value?.let { announcement ->
        SystemAnnouncementDialog(announcement, onDismiss = { activeSystemAnnouncement.value = null })
    }

    if (showFabSheet.value) {
        HomeFabSheet(showFabSheet, showContactsDialog, onNavigateToCreateGroup)
    }

    // The FAB sheet, the Calls floating button and the Tools tab all open this dialog by setting
    // the same flag.
    if (showContactsDialog.value) {
        FullScreenHomeDialog(showContactsDialog) {
            ContactsDialogContent(
                apiClient, sessionManager, webSocketManager, scope,
                onConversationClick = onNavigateToChat,
                context = context,
                onCallClick = onStartCall,
                showContactsDialog = showContactsDialog
            )
        }
    }

    if (showFriendRequestsDialog.value) {
        FullScreenHomeDialog(showFriendRequestsDialog) {
            // The content object is built and then invoked on each composition. It shares the
            // request, friend and loading holders with the rest of the screen. Changes to those
            // holders therefore show in the top-bar badge and the Tools counts.
            FriendRequestsManagerDialogContent(
                onOpenChat = { userId -> scope.launch { openDirectChat(apiClient, userId, sessionManager, onNavigateToChat, context) } },
                scope = scope,
                apiClient = apiClient,
                context = context,
                onCallFriend = onStartCall,
                onDismiss = { showFriendRequestsDialog.value = false },
                selectedSubTab = friendRequestsSubTab,
                receivedList = receivedRequests,
                sentList = sentRequests,
                friendsList = contactsList,
                isLoading = isLoading
            )()
        }
    }

    if (showStorageDialog.value) {
        // Unlike the two full-screen dialogs, this one keeps the platform default width.
        // isCacheCleared lives here, so its value outlives closing the dialog.
        Dialog(onDismissRequest = { showStorageDialog.value = false }) {
            Surface(shape = RoundedCornerShape(20.dp), color = VyomSurface) {
                Column {
                    StorageManagerDialogContent(context, onDismiss = { showStorageDialog.value = false }, isCleared = isCacheCleared)
                }
            }
        }
    }
}

/**
 * Maps each tab to its bottom-bar icon. The when is an exhaustive expression, so a new HomeTab
 * entry fails to compile until it gets an icon.
 */
private fun homeTabIcon(tab: HomeTab) = when (tab) {
    HomeTab.CHATS -> Icons.AutoMirrored.Filled.Chat
    HomeTab.CHANNELS -> Icons.Default.Campaign
    HomeTab.CALLS -> Icons.Default.Call
    HomeTab.UPDATES -> Icons.Default.DonutLarge
    HomeTab.TOOLS -> Icons.Default.Apps
}

// A dialog covering the whole screen, closed by Back through the given flag.
@Composable
private fun FullScreenHomeDialog(shown: MutableState<Boolean>, content: @Composable () -> Unit) {
    // usePlatformDefaultWidth = false lets the Surface span the full screen width rather than the
    // platform's narrower dialog width.
    Dialog(
        onDismissRequest = { shown.value = false },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Surface(modifier = Modifier.fillMaxSize(), color = VyomCosmicCanvas) {
            content()
        }
    }
}
