package com.telrenor.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.telrenor.app.core.theme.VyomTheme
import com.telrenor.app.ui.navigation.VyomNavigation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : ComponentActivity() {
    // Latest intent, observed by the navigation graph
    val intentState = androidx.compose.runtime.mutableStateOf<android.content.Intent?>(null)
    val globalUpdateInfo = androidx.compose.runtime.mutableStateOf<com.telrenor.app.core.update.UpdateInfo?>(null)
    
    /**
     * Registered as a property initializer because launchers must be registered before the
     * activity reaches STARTED.
     */
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        android.util.Log.d("MainActivity", "Notification permission result: $isGranted")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Allow the activity to display over the lock screen and turn the screen on, for a call only
        showOverLockScreenOnlyForCalls(intent)
        // Keeps the screen on for as long as this window is shown, not only while on the lock
        // screen.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Request Notification permission for Android 13+ (TIRAMISU)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.POST_NOTIFICATIONS
                ) != android.content.pm.PackageManager.PERMISSION_GRANTED
            ) {
                notificationPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
            }
        }


        // Start the push service and make sure the contacts account exists when a user session exists
        val chitterApp = application as VyomApplication
        // Without a session, neither the push service nor the contacts account is set up.
        if (chitterApp.sessionManager.isLoggedIn()) {
            com.telrenor.app.notifications.ChitterPushService.start(this)
            com.telrenor.app.contacts.ChitterContactsSyncManager.ensureAccount(this)
        }

        // Resolves a contacts-app target into intent extras before publishing the intent to intentState
        handleIncomingContactIntent(intent)
        intentState.value = intent

        setContent {
            VyomTheme {
                // Full-screen surface in the app's canvas colour beneath everything
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = com.telrenor.app.core.theme.vyomCosmicCanvas
                ) {
                    VyomNavigation(
                        sessionManager = chitterApp.sessionManager,
                        apiClient = chitterApp.apiClient,
                        webSocketManager = chitterApp.webSocketManager,
                        callSessionManager = chitterApp.callSessionManager,
                        intent = intentState.value
                    )
                    
                    // Render app update dialog on top of everything if update available
                    globalUpdateInfo.value?.let { info ->
                        com.telrenor.app.ui.components.InAppUpdateDialog(
                            info = info,
                            onDismiss = {
                                com.telrenor.app.core.update.AppUpdateManager.dismissUpdate(this@MainActivity, info.serverVersionCode)
                                globalUpdateInfo.value = null
                            }
                        )
                    }
                }
            }
                
            // Observe WebSocket events for real-time app update announcements
            androidx.compose.runtime.LaunchedEffect(Unit) {
                // Collection runs for as long as this composition exists and is cancelled with it;
                // the Unit key starts it only once.
                chitterApp.webSocketManager.eventsFlow.collect { event ->
                    if (event is com.telrenor.app.realtime.VyomRealtimeEvent.AppUpdateAvailable) {
                        if (event.versionCode > com.telrenor.app.core.update.AppUpdateManager.CURRENT_VERSION_CODE) {
                            // A forced update ignores any earlier dismissal of the same version
                            // code.
                            if (event.forceUpdate || 
                                !com.telrenor.app.core.update.AppUpdateManager.isUpdateDismissed(this@MainActivity, event.versionCode)) {
                                globalUpdateInfo.value = com.telrenor.app.core.update.UpdateInfo(
                                    isUpdateAvailable = true,
                                    serverVersionCode = event.versionCode,
                                    serverVersionName = event.versionName,
                                    downloadUrl = event.downloadUrl,
                                    title = event.title,
                                    changelog = event.changelog,
                                    forceUpdate = event.forceUpdate
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Safe cast; if it fails, the socket, push service and update check are all skipped.
        val chitterApp = application as? VyomApplication
        chitterApp?.webSocketManager?.onAppForegrounded()
        
        // Ensure the push service is running if logged in
        if (chitterApp?.sessionManager?.isLoggedIn() == true) {
            com.telrenor.app.notifications.ChitterPushService.start(this)
        }
        
        // Run an async background update check whenever the activity resumes
        if (chitterApp != null) {
            // The update check runs off the main thread; each resume starts a new check.
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    val updateInfo = com.telrenor.app.core.update.AppUpdateManager.checkForUpdate(chitterApp.apiClient)
                    if (updateInfo != null && updateInfo.isUpdateAvailable) {
                        // Same rule as the socket path: forced updates show even after a
                        // dismissal.
                        if (updateInfo.forceUpdate || 
                            !com.telrenor.app.core.update.AppUpdateManager.isUpdateDismissed(this@MainActivity, updateInfo.serverVersionCode)) {
                            // Compose state is written on the main thread.
                            withContext(kotlinx.coroutines.Dispatchers.Main) {
                                globalUpdateInfo.value = updateInfo
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Fail silently in background check
                }
            }
        }
    }



    override fun onNewIntent(intent: android.content.Intent) {
        super.onNewIntent(intent)
        // Replaces the activity's stored intent so later getIntent() calls return this one rather
        // than the launch intent.
        setIntent(intent)
        showOverLockScreenOnlyForCalls(intent)
        // Extras are added to this same intent object, so this must run before it is published
        // below, or the navigation graph would see the intent without the resolved target.
        handleIncomingContactIntent(intent)
        intentState.value = intent
        val chitterApp = application as? VyomApplication
        chitterApp?.webSocketManager?.onAppForegrounded()
    }

    /**
     * Only a call (incoming, answered or ongoing, as the call notifications start this activity)
     * shows over the lock screen and turns the screen on; any other intent ends that.
     */
    private fun showOverLockScreenOnlyForCalls(inIntent: Intent?) {
        val isCall = inIntent?.action in setOf(
            com.telrenor.app.notifications.VyomNotificationManager.ACTION_INCOMING_CALL,
            com.telrenor.app.notifications.CallNotificationActionReceiver.ACTION_ANSWER,
            com.telrenor.app.calling.VyomCallForegroundService.ACTION_ONGOING_CALL
        )
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(isCall)
            setTurnScreenOn(isCall)
        }
    }

    private fun handleIncomingContactIntent(inIntent: android.content.Intent?) {
        if (inIntent == null) return
        val data = inIntent.data ?: return
        // Falls back to the resolver's type for the data URI; with neither, only the contacts URI
        // check below can match.
        val type = inIntent.type ?: contentResolver.getType(data) ?: ""
        
        // Chat or call entries, or any other contacts-provider link
        if (type == com.telrenor.app.contacts.ChitterContactsSyncManager.MIME_CHAT || 
            type == com.telrenor.app.contacts.ChitterContactsSyncManager.MIME_CALL || 
            data.toString().contains("com.android.contacts")) {
            val resolved = com.telrenor.app.contacts.ChitterContactsSyncManager.resolveTargetFromDataUri(this, data)
            // If resolution fails, the intent passes on unchanged.
            if (resolved != null) {
                inIntent.putExtra("EXTRA_RESOLVED_TARGET_USER_ID", resolved.targetUserId)
                inIntent.putExtra("EXTRA_IS_VOICE_CALL", resolved.isVoiceCall)
                inIntent.putExtra("EXTRA_RESOLVED_NAME", resolved.displayName)
            }
        }
    }

    /**
     * Asks the system to exempt this app from battery optimization.
     *
     * - Opens the per-app request dialog.
     * - Falls back to the battery optimization settings list if that fails.
     * - No-op if already exempted.
     */
    private fun checkBatteryOptimization() {
        try {
            // Returns quietly if the power service is unavailable.
            val pm = getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return
            if (pm.isIgnoringBatteryOptimizations(packageName)) {
                // Already exempted — nothing to do.
                return
            }

            // Prefer the direct per-app request dialog
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                data = Uri.parse("package:$packageName")
            }
            // Throws if no activity handles the request, which sends control to the settings-page
            // fallback.
            startActivity(intent)
        } catch (e: Exception) {
            // Fallback: open the battery optimization settings page
            try {
                startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
            } catch (inner: Exception) {
                // Both attempts failed; only a warning is logged.
                android.util.Log.w("MainActivity", "Battery optimization settings could not be opened: ${inner.message}")
            }
        }
    }
}
