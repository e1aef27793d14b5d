/*
 * Builds the app's navigation graph and routes the user from launch intents, call-session changes
 * and screen callbacks to the matching screen. A SplashScreen callback picks AUTH, HOME or CALL
 * from login state and any live call. Two LaunchedEffect blocks run beside the NavHost: one
 * watches the call session flow, and the other reads the launch Intent once for call actions, chat
 * targets and resolved contacts. Every path into the call screen first checks that CALL is not
 * already the current route and uses launchSingleTop, so repeated triggers do not stack call
 * screens. Handled intent actions and extras are cleared on the shared Intent so the same instance
 * does not replay them.
 */
package com.telrenor.app.ui.navigation

import android.content.Intent
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.telrenor.app.calling.CallSessionManager
import com.telrenor.app.calling.CallState
import com.telrenor.app.calling.VyomCallForegroundService
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.notifications.CallNotificationActionReceiver
import com.telrenor.app.notifications.VyomNotificationManager
import com.telrenor.app.realtime.VyomWebSocketManager
import com.telrenor.app.ui.screens.auth.AuthScreen
import com.telrenor.app.ui.screens.calling.CallScreen
import com.telrenor.app.ui.screens.channels.ChannelScreen
import com.telrenor.app.ui.screens.chat.ChatScreen
import com.telrenor.app.ui.screens.group.CreateGroupScreen
import com.telrenor.app.ui.screens.home.HomeScreen
import com.telrenor.app.ui.screens.profile.ProfileScreen
import com.telrenor.app.ui.screens.settings.SettingsScreen
import com.telrenor.app.ui.screens.splash.SplashScreen

/**
 * Composable root of the graph; the shared managers are passed to each screen, and navController
 * defaults to one remembered for this composition, so a caller may inject its own controller.
 */
@Composable
fun VyomNavigation(
    sessionManager: SessionManager,
    apiClient: ApiClient,
    webSocketManager: VyomWebSocketManager,
    callSessionManager: CallSessionManager,
    intent: Intent? = null,
    navController: NavHostController = rememberNavController()
) {
    // Kept for the permission check when answering a call and for starting or stopping the push
    // service, which need a Context.
    val context = LocalContext.current

    // Navigate globally on call session established
    val callSession = callSessionManager.currentCallSession.collectAsState()
    // The effect restarts only when the session object emitted by the flow changes, not when state
    // inside sessionInfo changes, so ENDED is checked once per new session. A null session or one
    // already ENDED leaves navigation alone.
    LaunchedEffect(callSession.value) {
        val session = callSession.value
        if (session != null && session.sessionInfo.value.state != CallState.ENDED) {
            // Comparing the current route string against Routes.CALL skips navigation when the
            // call screen is already showing, for example when the intent handler below has just
            // opened it.
            val currentRoute = navController.currentDestination?.route
            if (currentRoute != Routes.CALL) {
                try {
                    // Navigate up/over to the call screen
                    navController.navigate(Routes.CALL) {
                        launchSingleTop = true
                    }
                } catch (e: Exception) {
                    // Navigation errors are logged and not rethrown, so a failed jump to the call
                    // screen does not crash the effect.
                    Log.e("ChitterNav", "Navigation to CALL failed: ${e.message}")
                }
            }
        }
    }

    // Handle launch intents: call actions, notification chats and resolved contacts
    LaunchedEffect(intent) {
        // Runs again only for a new Intent instance. The branches are checked in order: answer
        // action, incoming or ongoing call action, conversation extra, then resolved contact. The
        // first match wins, so an answer intent that also carries a conversation id never opens
        // the chat.
        if (intent != null) {
            val action = intent.action
            val conversationId = intent.getStringExtra("EXTRA_CONVERSATION_ID")

            if (action == CallNotificationActionReceiver.ACTION_ANSWER) {
                // Clearing the action lets a later pass over this same Intent fall through to the
                // other branches instead of accepting the call again.
                intent.action = null
                try {
                    val session = callSessionManager.currentCallSession.value
                    // isVideo is true only when a session exists and its type is VIDEO; with no
                    // session it is false, so only voice permissions are checked.
                    val isVideo = session?.sessionInfo?.value?.callType == com.telrenor.app.calling.CallType.VIDEO
                    val hasPerms = com.telrenor.app.core.permissions.PermissionHelper.hasCallPermissions(context, isVideo)
                    // Without permissions the call is not accepted, but the code below still opens
                    // the call screen so the user can act there.
                    if (hasPerms) {
                        callSessionManager.acceptIncomingCall()
                    }
                    val currentRoute = navController.currentDestination?.route
                    if (currentRoute != Routes.CALL) {
                        navController.navigate(Routes.CALL) {
                            launchSingleTop = true
                        }
                    }
                } catch (e: Exception) {
                    Log.e("ChitterNav", "Error answering call: ${e.message}")
                }
            } else if (action == VyomNotificationManager.ACTION_INCOMING_CALL || action == VyomCallForegroundService.ACTION_ONGOING_CALL) {
                intent.action = null
                try {
                    val currentRoute = navController.currentDestination?.route
                    if (currentRoute != Routes.CALL) {
                        navController.navigate(Routes.CALL) {
                            launchSingleTop = true
                        }
                    }
                } catch (e: Exception) {
                    // Ignore
                }
            } else if (!conversationId.isNullOrBlank() && sessionManager.isLoggedIn()) {
                intent.removeExtra("EXTRA_CONVERSATION_ID")
                try {
                    navController.navigate(Routes.chat(conversationId)) {
                        launchSingleTop = true
                    }
                } catch (e: Exception) {
                    Log.e("ChitterNav", "Error opening chat from notification: ${e.message}")
                }
            } else if (sessionManager.isLoggedIn()) {
                // A missing EXTRA_IS_VOICE_CALL defaults to false, so a resolved contact opens a
                // direct chat unless a voice call is asked for explicitly.
                val targetUserId = intent.getStringExtra("EXTRA_RESOLVED_TARGET_USER_ID")
                val isVoiceCall = intent.getBooleanExtra("EXTRA_IS_VOICE_CALL", false)
                val resolvedName = intent.getStringExtra("EXTRA_RESOLVED_NAME")
                if (!targetUserId.isNullOrBlank()) {
                    intent.removeExtra("EXTRA_RESOLVED_TARGET_USER_ID")
                    if (isVoiceCall) {
                        // The call needs a User; when no resolved name was sent, the display name
                        // falls back to "Contact".
                        val user = com.telrenor.app.data.models.User(id = targetUserId, displayName = resolvedName ?: "Contact")
                        callSessionManager.startVoiceCall(user)
                        try {
                            val currentRoute = navController.currentDestination?.route
                            if (currentRoute != Routes.CALL) {
                                navController.navigate(Routes.CALL) { launchSingleTop = true }
                            }
                        } catch (_: Exception) {}
                    } else {
                        try {
                            // Fetches or creates the direct conversation before navigating,
                            // because the chat route needs a conversation id. An unsuccessful
                            // response or success = false ends the branch silently with no
                            // navigation.
                            val api = apiClient.getApiService()
                            val response = api.getOrCreateDirectChat(mapOf("targetUserId" to targetUserId))
                            if (response.isSuccessful) {
                                val body = response.body()
                                if (body != null && body.success) {
                                    val conv = body.conversation
                                    // With no stored user this is "", which is passed to
                                    // getEffectiveOtherMember as is.
                                    val currentUserId = sessionManager.getCurrentUser()?.id.orEmpty()
                                    val otherMember = conv.getEffectiveOtherMember(currentUserId)
                                    // Title precedence is the member's display name, then
                                    // username, then the name from the intent, then the
                                    // conversation title. For example, a member with no display
                                    // name and username "alpha" gives "alpha" even if the intent
                                    // supplied a name.
                                    val convTitle = otherMember?.displayName ?: otherMember?.username ?: resolvedName ?: conv.title
                                    val convAvatar = otherMember?.avatarUrl ?: conv.iconUrl

                                    navController.navigate(
                                        Routes.chat(conv.id, convTitle, convAvatar, targetUserId)
                                    ) { launchSingleTop = true }
                                }
                            }
                        } catch (e: Exception) {
                            Log.e("ChitterNav", "Error navigating to contact chat: ${e.message}")
                        }
                    }
                }
            }
        }
    }
    
    // SPLASH is the start destination, so every cold launch passes through the splash decision
    // before any other screen.
    NavHost(
        navController = navController,
        startDestination = Routes.SPLASH
    ) {
        composable(Routes.SPLASH) {
            SplashScreen {
                // The SplashScreen completion callback picks the first real screen from the stored
                // login state.
                if (sessionManager.isLoggedIn()) {
                    try { 
                        // Connection and push-service failures are swallowed so the user still
                        // reaches a screen.
                        webSocketManager.connect() 
                    } catch (e: Exception) {
                    }
                    try {
                        com.telrenor.app.notifications.ChitterPushService.start(context)
                    } catch (e: Exception) {
                    }
                    // The session is read once from .value rather than collected, because this is
                    // a single decision made when the splash finishes.
                    val session = callSessionManager.currentCallSession.value
                    if (session != null && session.sessionInfo.value.state != CallState.ENDED) {
                        val currentRoute = navController.currentDestination?.route
                        if (currentRoute != Routes.CALL) {
                            navController.navigate(Routes.CALL) {
                                // Removing SPLASH inclusively means Back from CALL or HOME leaves
                                // the app instead of returning to the splash.
                                popUpTo(Routes.SPLASH) { inclusive = true }
                                launchSingleTop = true
                            }
                        }
                    } else {
                        navController.navigate(Routes.HOME) {
                            popUpTo(Routes.SPLASH) { inclusive = true }
                        }
                    }
                } else {
                    navController.navigate(Routes.AUTH) {
                        popUpTo(Routes.SPLASH) { inclusive = true }
                    }
                }
            }
        }
        
        composable(Routes.AUTH) {
            AuthScreen(
                sessionManager = sessionManager,
                apiClient = apiClient,
                onAuthSuccess = {
                    try { webSocketManager.connect() } catch (e: Exception) {}
                    try { com.telrenor.app.notifications.ChitterPushService.start(context) } catch (e: Exception) {}
                    navController.navigate(Routes.HOME) {
                        // AUTH is popped so Back from HOME cannot return to the login screen after
                        // sign-in.
                        popUpTo(Routes.AUTH) { inclusive = true }
                    }
                }
            )
        }
        
        composable(Routes.HOME) {
            HomeScreen(
                sessionManager = sessionManager,
                apiClient = apiClient,
                webSocketManager = webSocketManager,
                callSessionManager = callSessionManager,
                onNavigateToChat = { conversationId, title, avatar, targetUserId ->
                    navController.navigate(Routes.chat(conversationId, title, avatar, targetUserId))
                },
                onNavigateToSearch = {
                },
                onNavigateToCreateGroup = {
                    navController.navigate(Routes.CREATE_GROUP)
                },
                onNavigateToProfile = {
                    navController.navigate(Routes.PROFILE)
                },
                onNavigateToSettings = {
                    navController.navigate(Routes.SETTINGS)
                },
                onStartCall = { user, isVideo ->
                    if (isVideo) {
                        // The call is started on the session manager first, so the call screen
                        // opens with a session already present.
                        callSessionManager.startVideoCall(user)
                    } else {
                        callSessionManager.startVoiceCall(user)
                    }
                    try {
                        val currentRoute = navController.currentDestination?.route
                        if (currentRoute != Routes.CALL) {
                            navController.navigate(Routes.CALL) {
                                launchSingleTop = true
                            }
                        }
                    } catch (e: Exception) {}
                },
                onNavigateToChannel = { channelId, name, avatar ->
                    navController.navigate(Routes.channel(channelId, name, avatar))
                }
            )
        }
        
        // Only conversationId is required; the other three arguments are nullable with "" as
        // default, so Routes.chat(id) with just an id still matches this route.
        composable(
            route = Routes.CHAT,
            arguments = listOf(
                navArgument("conversationId") { type = NavType.StringType },
                navArgument("title") { 
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = true
                },
                navArgument("avatar") {
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = true
                },
                navArgument("targetUserId") {
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = true
                }
            )
        ) { backStackEntry ->
            val conversationId = backStackEntry.arguments?.getString("conversationId") ?: ""
            val rawTitle = backStackEntry.arguments?.getString("title") ?: ""
            // Blank values become null, and others are URL-decoded, with the raw string kept if
            // decoding throws. For example, "Team%20Alpha" becomes "Team Alpha", and URLDecoder
            // also turns "+" into a space.
            val title = if (rawTitle.isBlank()) null else
                try { java.net.URLDecoder.decode(rawTitle, "UTF-8") } catch (e: Exception) { rawTitle }
            val rawAvatar = backStackEntry.arguments?.getString("avatar") ?: ""
            val avatar = if (rawAvatar.isBlank()) null else 
                try { java.net.URLDecoder.decode(rawAvatar, "UTF-8") } catch (e: Exception) { rawAvatar }
            val rawTargetUserId = backStackEntry.arguments?.getString("targetUserId") ?: ""
            val targetUserId = if (rawTargetUserId.isBlank()) null else
                try { java.net.URLDecoder.decode(rawTargetUserId, "UTF-8") } catch (e: Exception) { rawTargetUserId }
            ChatScreen(
                conversationId = conversationId,
                title = title,
                avatarUrl = avatar,
                targetUserId = targetUserId,
                sessionManager = sessionManager,
                apiClient = apiClient,
                webSocketManager = webSocketManager,
                onBackClick = { navController.popBackStack() },
                onStartVoiceCall = { user ->
                    callSessionManager.startVoiceCall(user)
                    try {
                        val currentRoute = navController.currentDestination?.route
                        if (currentRoute != Routes.CALL) {
                            navController.navigate(Routes.CALL) { launchSingleTop = true }
                        }
                    } catch (e: Exception) {}
                },
                onStartVideoCall = { user ->
                    callSessionManager.startVideoCall(user)
                    try {
                        val currentRoute = navController.currentDestination?.route
                        if (currentRoute != Routes.CALL) {
                            navController.navigate(Routes.CALL) { launchSingleTop = true }
                        }
                    } catch (e: Exception) {}
                }
            )
        }
        
        // Same argument scheme as the chat route: channelId is required, while name and avatar are
        // optional and decoded the same way.
        composable(
            route = Routes.CHANNEL,
            arguments = listOf(
                navArgument("channelId") { type = NavType.StringType },
                navArgument("name") { type = NavType.StringType; defaultValue = ""; nullable = true },
                navArgument("avatar") { type = NavType.StringType; defaultValue = ""; nullable = true }
            )
        ) { backStackEntry ->
            val channelId = backStackEntry.arguments?.getString("channelId") ?: ""
            val rawName = backStackEntry.arguments?.getString("name") ?: ""
            val name = if (rawName.isBlank()) null else
                try { java.net.URLDecoder.decode(rawName, "UTF-8") } catch (e: Exception) { rawName }
            val rawAvatar = backStackEntry.arguments?.getString("avatar") ?: ""
            val avatar = if (rawAvatar.isBlank()) null else 
                try { java.net.URLDecoder.decode(rawAvatar, "UTF-8") } catch (e: Exception) { rawAvatar }
            
            ChannelScreen(
                channelId = channelId,
                channelName = name,
                channelAvatar = avatar,
                apiClient = apiClient,
                sessionManager = sessionManager,
                webSocketManager = webSocketManager,
                onBackClick = { navController.popBackStack() }
            )
        }

        // CreateGroupScreen gets only the API client, plus callbacks for going back and for
        // opening the new group's chat.
        composable(Routes.CREATE_GROUP) {
            CreateGroupScreen(
                apiClient = apiClient,
                onBackClick = { navController.popBackStack() },
                onGroupCreated = { conversationId ->
                    navController.navigate(Routes.chat(conversationId)) {
                        // CREATE_GROUP is popped on success, so Back from the new group's chat
                        // goes to the screen before it rather than to the form.
                        popUpTo(Routes.CREATE_GROUP) { inclusive = true }
                    }
                }
            )
        }

        composable(Routes.CALL) {
            CallScreen(
                callSessionManager = callSessionManager,
                onEndCall = {
                    try {
                        // The pop happens only when CALL is on top. If onEndCall fires after the
                        // user has already left the call screen, an unrelated screen is not
                        // popped.
                        if (navController.currentDestination?.route == Routes.CALL) {
                            navController.popBackStack()
                        }
                    } catch (e: Exception) {}
                }
            )
        }

        composable(Routes.PROFILE) {
            ProfileScreen(
                sessionManager = sessionManager,
                apiClient = apiClient,
                onBackClick = { navController.popBackStack() }
            )
        }

        composable(Routes.SETTINGS) {
            SettingsScreen(
                sessionManager = sessionManager,
                apiClient = apiClient,
                onBackClick = { navController.popBackStack() },
                onLogout = {
                    try { com.telrenor.app.notifications.ChitterPushService.stop(context) } catch (e: Exception) {}
                    try { webSocketManager.disconnect() } catch (e: Exception) {}
                    navController.navigate(Routes.AUTH) {
                        // popUpTo(0) with inclusive = true targets destination id 0 rather than a
                        // named route, and is used here to drop the existing back stack before
                        // AUTH is shown.
                        popUpTo(0) { inclusive = true }
                    }
                }
            )
        }
    }
}
