/*
 * Draws the settings screen in Jetpack Compose: a profile header read from SessionManager, release
 * and update actions, runtime permission rows, notification and connectivity switches, legal rows
 * and a log-out action, followed by SettingsScreenContent. All screen state lives in remember-held
 * MutableState objects created at the top of SettingsScreen. Click handlers write those objects,
 * recomposition redraws from them, and the same holders are passed on to SettingsScreenContent so
 * both parts share them. Slow work runs in a composition-bound coroutine scope: the update check
 * sets isCheckingUpdate around its call and stores a result in updateInfo, which opens
 * InAppUpdateDialog, and log out must call the server before the session is cleared.
 * SettingsCategoryHeader, SettingsSwitchRow and SettingsActionRow are stateless row builders that
 * the screen repeats.
 */
package com.telrenor.app.ui.screens.settings

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.permissions.PermissionHelper
import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.core.theme.VyomBorder
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomErrorRed
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.core.update.UpdateInfo
import com.telrenor.app.core.utils.ShareHelper
import com.telrenor.app.ui.components.UserAvatar
import kotlinx.coroutines.launch

/**
 * Takes the session and API client from the caller and reports navigation only through onBackClick
 * and onLogout; it never navigates by itself. Every MutableState below is created with remember
 * and no key, so each value lasts while this call stays in composition and starts again from its
 * initial value when the screen is composed anew.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    sessionManager: SessionManager,
    apiClient: ApiClient,
    onBackClick: () -> Unit,
    onLogout: () -> Unit
) {
    // Kept across recompositions so the scroll offset is not lost when a switch or dialog flag
    // changes and the Column is redrawn.
    val scrollState = rememberScrollState()
    // Used for every Toast, the permission checks, the clipboard service and ShareHelper, so all
    // of them run against the context of this composition.
    val context = LocalContext.current
    // Coroutines launched from this scope by the update check and by log out are cancelled when
    // SettingsScreen leaves composition, so work started here does not outlive the screen.
    val coroutineScope = androidx.compose.runtime.rememberCoroutineScope()
    
    // Notifications states
    val chatSoundEnabled = remember { mutableStateOf(true) }
    // Both sound switches start on each time the screen is composed; changes go only to these
    // states and are lost when the screen leaves composition.
    val callRingtoneEnabled = remember { mutableStateOf(true) }

    // Updates states
    val updateInfo = remember { mutableStateOf<UpdateInfo?>(null) }
    // updateInfo null means no dialog, and a non-null value shows InAppUpdateDialog, whose dismiss
    // sets it back to null. isCheckingUpdate is true only between the start and end of the check
    // below and controls the spinner row.
    val isCheckingUpdate = remember { mutableStateOf(false) }

    // QR dialog state
    val showQrDialog = remember { mutableStateOf(false) }

    // Permissions states
    val hasAudio = remember { mutableStateOf(PermissionHelper.hasAudioPermission(context)) }
    // Seeded once from PermissionHelper on first composition; after that they are re-read only in
    // the launcher callback, so a row shows the state from that first check or from the last
    // request.
    val hasCamera = remember { mutableStateOf(PermissionHelper.hasCameraPermission(context)) }
    val hasNotification = remember { mutableStateOf(PermissionHelper.hasNotificationPermission(context)) }

    // Privacy and notification switches of the content below; nothing persists them.
    val readReceipts = remember { mutableStateOf(true) }
    val notificationsEnabled = remember { mutableStateOf(true) }

    // The result map is not read: after any request all three flags are queried again through
    // PermissionHelper, so a request for one permission also refreshes the other two rows. The one
    // launcher is shared by the three permission rows and by SettingsScreenContent.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        hasAudio.value = PermissionHelper.hasAudioPermission(context)
        hasCamera.value = PermissionHelper.hasCameraPermission(context)
        hasNotification.value = PermissionHelper.hasNotificationPermission(context)
        // Shown after every request, whether the user granted it, denied it or dismissed the
        // system prompt.
        Toast.makeText(context, "Permissions updated successfully", Toast.LENGTH_SHORT).show()
    }

    // Used in the dialog title, both share calls, the version badge and the up-to-date Toast; with
    // versionCode the badge subtitle reads "Bundled layout v1.0.71 (Build 71)".
    val currentVersion = "1.0.71"
    val versionCode = 71

    // Display in-app update dialog if triggered
    updateInfo.value?.let { info ->
        com.telrenor.app.ui.components.InAppUpdateDialog(
            info = info,
            onDismiss = { updateInfo.value = null }
        )
    }

    // Beautiful QR Code download link dialog
    if (showQrDialog.value) {
        // The same string is encoded into the QR bitmap and printed under it as text.
        val downloadUrl = "https://app-downloads.example/chitter.apk"
        // The remember call sits inside the if, so the bitmap is built once when the dialog opens
        // and kept across its recompositions. It is forgotten when showQrDialog turns false, and
        // reopening the dialog builds it again.
        val qrBitmap = remember {
            // Dark modules on a white background, matching the white Box drawn around the image,
            // so the code keeps its contrast inside the dark dialog.
            com.telrenor.app.core.utils.QrCodeUtils.generateQrBitmap(
                downloadUrl,
                600,
                android.graphics.Color.BLACK,
                android.graphics.Color.WHITE
            )
        }

        // Tapping outside or pressing Close both set showQrDialog to false, which removes this
        // whole branch, the remembered bitmap included, on the next recomposition.
        AlertDialog(
            onDismissRequest = { showQrDialog.value = false },
            containerColor = com.telrenor.app.core.theme.VyomSurfaceContainer,
            title = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = androidx.compose.material.icons.Icons.Filled.QrCode2,
                        contentDescription = null,
                        modifier = Modifier.size(28.dp),
                        tint = com.telrenor.app.core.theme.VyomElectricCyan
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Text(
                        text = "Download Chitter v$currentVersion",
                        color = com.telrenor.app.core.theme.VyomTextPrimary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            },
            text = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "Scan with Google Lens or Camera to download the official v$currentVersion APK directly to your phone:",
                        color = com.telrenor.app.core.theme.VyomTextSecondary,
                        fontSize = 13.sp,
                        textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                        lineHeight = 18.sp
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    
                    // QR image container with a crisp white background
                    Box(
                        modifier = Modifier
                            .size(220.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .background(Color.White)
                            .padding(12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // A null bitmap means generation gave nothing; the Box then loads a
                        // prebuilt QR image from the network through Coil instead, so the dialog
                        // still shows a code.
                        if (qrBitmap != null) {
                            Image(
                                bitmap = qrBitmap.asImageBitmap(),
                                contentDescription = "Chitter Download QR Code",
                                modifier = Modifier.fillMaxSize(),
                                contentScale = androidx.compose.ui.layout.ContentScale.Fit
                            )
                        } else {
                            AsyncImage(
                                model = "https://app-downloads.example/chitter-qr.png",
                                contentDescription = "Chitter Download QR Code",
                                modifier = Modifier.fillMaxSize(),
                                contentScale = androidx.compose.ui.layout.ContentScale.Fit
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(12.dp))
                    // Shown as plain text, not as a tappable link; copying it goes through the
                    // Copy Link button.
                    Text(
                        text = downloadUrl,
                        color = com.telrenor.app.core.theme.VyomElectricCyan,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            },
            confirmButton = {
                androidx.compose.material3.Button(
                    onClick = {
                        com.telrenor.app.core.utils.ShareHelper.shareApp(context, currentVersion)
                    },
                    colors = androidx.compose.material3.ButtonDefaults.buttonColors(
                        containerColor = com.telrenor.app.core.theme.VyomElectricCyan
                    )
                ) {
                    Icon(
                        imageVector = androidx.compose.material.icons.Icons.Filled.Share,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = com.telrenor.app.core.theme.VyomCosmicCanvas
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = "Share Download Link",
                        color = com.telrenor.app.core.theme.VyomCosmicCanvas,
                        fontWeight = FontWeight.Bold
                    )
                }
            },
            dismissButton = {
                Row(verticalAlignment = Alignment.Top) {
                    // Puts a plain-text ClipData on the system clipboard and confirms with a
                    // Toast. The copied link is its own literal rather than downloadUrl, so
                    // changing one string leaves the other as it was.
                    androidx.compose.material3.OutlinedButton(
                        onClick = {
                            val clipboardManager = context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                            val previewLink = "https://app-downloads.example/chitter.apk"
                            val clipData = android.content.ClipData.newPlainText("Chitter Download Link", previewLink)
                            clipboardManager.setPrimaryClip(clipData)
                            Toast.makeText(context, "Link copied to clipboard!", Toast.LENGTH_SHORT).show()
                        }
                    ) {
                        Icon(
                            imageVector = androidx.compose.material.icons.Icons.Filled.ContentCopy,
                            contentDescription = null,
                            modifier = Modifier.size(16.dp)
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        Text("Copy Link", fontSize = 12.sp)
                    }
                    Spacer(modifier = Modifier.width(8.dp))
                    // Closes the dialog the same way as onDismissRequest.
                    TextButton(onClick = { showQrDialog.value = false }) {
                        Text("Close", color = com.telrenor.app.core.theme.VyomTextSecondary)
                    }
                }
            }
        )
    }

    // The paddingValues from the Scaffold pad the Column, so its first row starts below the
    // TopAppBar instead of under it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Settings & Controls", color = VyomTextPrimary, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        // Back is handed to the caller through onBackClick; this screen does not
                        // pop itself.
                        Icon(Icons.Filled.ArrowBack, contentDescription = "Back", tint = VyomTextPrimary)
                    }
                },
                actions = {
                    IconButton(onClick = { ShareHelper.shareApp(context, currentVersion) }) {
                        // Same call as the QR dialog's share button, passing currentVersion, so
                        // both shares carry the same version.
                        Icon(
                            imageVector = Icons.Filled.Share,
                            contentDescription = "Share App",
                            tint = VyomElectricCyan
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = VyomCosmicCanvas)
            )
        },
        containerColor = VyomCosmicCanvas
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(scrollState)
        ) {
            // 1. Profile Preview Row
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 20.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the avatar and name all the width the Edit button leaves, so
                // the button stays at the right edge and a long name does not push it off.
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // avatarUrl is passed through apiClient.getFullUrl before display. The
                    // nickname fallback matches the one in the name Text below, so the avatar and
                    // the name agree when no nickname is stored.
                    UserAvatar(
                        imageUrl = apiClient.getFullUrl(sessionManager.avatarUrl),
                        nickname = sessionManager.nickname ?: "Username",
                        size = 58.dp
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                    Column {
                        Text(
                            text = sessionManager.nickname ?: "Username",
                            color = VyomTextPrimary,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // Falls back to placeholder text when the session holds no phone.
                        Text(
                            text = sessionManager.phone ?: "No phone logged",
                            color = VyomTextSecondary,
                            fontSize = 13.sp
                        )
                    }
                }
                // Edit only shows a Toast; it opens no screen.
                TextButton(
                    onClick = {
                        Toast.makeText(context, "Edit profile opened via command.", Toast.LENGTH_SHORT).show()
                    }
                ) {
                    Text("Edit", color = VyomElectricCyan)
                }
            }

            // 2. APP VERSION & UPDATER
            SettingsCategoryHeader("APPLICATION & RELEASE")

            // Display beautiful Branded Version Badge header
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Version badge on an electric cyan background
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(6.dp))
                        .background(VyomElectricCyan)
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The text uses the screen background color, so it reads as a cut-out on the
                    // cyan badge.
                    Text(
                        text = "v$currentVersion",
                        color = VyomCosmicCanvas,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                Spacer(modifier = Modifier.width(12.dp))
                Column {
                    Text(
                        text = "Chitter Premium Stable Client",
                        color = VyomTextPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    // Combines both constants, giving "Bundled layout v1.0.71 (Build 71)".
                    Text(
                        text = "Bundled layout v$currentVersion (Build $versionCode)",
                        color = VyomTextSecondary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
            }

            // The trailing lambda is SettingsActionRow's onClick.
            SettingsActionRow(
                icon = Icons.Filled.CloudDownload,
                title = "Check for Updates",
                subtitle = "Verify latest release on app-downloads.example/release.json"
            ) {
                // The order matters: the flag goes true and a Toast shows before the check, the
                // flag goes false once it returns, and only then is the result handled. The
                // release URL is read from sessionManager.getReleaseUrl() at click time. A
                // non-null UpdateInfo is stored in updateInfo, which shows InAppUpdateDialog at
                // the top of SettingsScreen on the next recomposition. A null result is reported
                // with a long Toast saying the app is already up to date.
                coroutineScope.launch {
                    isCheckingUpdate.value = true
                    Toast.makeText(context, "Checking update servers...", Toast.LENGTH_SHORT).show()
                    val check = com.telrenor.app.core.update.UpdateChecker.checkForUpdate(sessionManager.getReleaseUrl())
                    isCheckingUpdate.value = false
                    
                    if (check != null) {
                        updateInfo.value = check
                    } else {
                        Toast.makeText(
                            context,
                            "Chitter is already up to date (v$currentVersion)!",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }

            // Only sets the flag; the dialog and its bitmap are built by the if block near the top
            // of SettingsScreen.
            SettingsActionRow(
                icon = Icons.Filled.QrCode2,
                title = "Download Chitter v$currentVersion",
                subtitle = "Generate your dynamic local QR code APK link"
            ) {
                showQrDialog.value = true
            }

            // Shown under the two release rows while the check above runs.
            if (isCheckingUpdate.value) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Center
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = VyomElectricCyan,
                        strokeWidth = 2.dp
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Text("Looking for updates…", color = VyomTextSecondary, fontSize = 12.sp)
                }
            }

            // 3. DEVICE PERMISSIONS MANAGEMENT PANEL
            SettingsCategoryHeader("DEVICE PERMISSIONS")

            // Each row asks for just its own permission through the shared launcher. granted comes
            // from the state flag, so the row redraws once the callback has re-read the flag.
            PermissionRowItem(
                icon = Icons.Filled.Mic,
                title = "Microphone Audio",
                subtitle = "Required for message voice note recording and VoIP/Video voice cast.",
                granted = hasAudio.value,
                onRequest = {
                    permissionLauncher.launch(
                        arrayOf(android.Manifest.permission.RECORD_AUDIO)
                    )
                }
            )

            PermissionRowItem(
                icon = Icons.Filled.CameraAlt,
                title = "Front/Back Camera",
                subtitle = "Required for camera capture layouts and video conference host feed.",
                granted = hasCamera.value,
                onRequest = {
                    permissionLauncher.launch(
                        arrayOf(android.Manifest.permission.CAMERA)
                    )
                }
            )

            // Uses the same launcher; its callback re-reads this permission through
            // PermissionHelper.hasNotificationPermission, as it does for the other two.
            PermissionRowItem(
                icon = Icons.Filled.NotificationsActive,
                title = "Notifications Feed",
                subtitle = "Governs heads-up real-time message alerts and background task status.",
                granted = hasNotification.value,
                onRequest = {
                    permissionLauncher.launch(
                        arrayOf(android.Manifest.permission.POST_NOTIFICATIONS)
                    )
                }
            )

            // 4. NOTIFICATION CONTROLS (Toggles)
            SettingsCategoryHeader("NOTIFICATIONS")

            // The row and the Switch both call this lambda with the new value; it stores that
            // value and reports the change in a Toast.
            SettingsSwitchRow(
                icon = Icons.Filled.NotificationsActive,
                title = "Chat Message Sounds",
                subtitle = "Play beautiful sounds on socket message updates",
                checked = chatSoundEnabled.value,
                onCheckedChange = {
                    chatSoundEnabled.value = it
                    Toast.makeText(
                        context,
                        if (it) "Chat message sounds activated" else "Chat message sounds muted",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            )

            // Works like the sound switch above, but on callRingtoneEnabled.
            SettingsSwitchRow(
                icon = Icons.Filled.PhoneAndroid,
                title = "Call Ringtone Ringtones",
                subtitle = "Enable VoIP and Video conf cast Ringtone cadences",
                checked = callRingtoneEnabled.value,
                onCheckedChange = {
                    callRingtoneEnabled.value = it
                    Toast.makeText(
                        context,
                        if (it) "Call ringtones enabled" else "Call ringtones muted",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            )

            // 5. CONNECTIVITY
            SettingsCategoryHeader("CONNECTIVITY")

            // checked is the constant true and the callback ignores its argument, so this switch
            // cannot be turned off; any tap only shows a Toast.
            SettingsSwitchRow(
                icon = Icons.Filled.VpnKey,
                title = "Secure HTTPS Polling / Socket Tunnel",
                subtitle = "Routinely verified TLS/SSL sockets via app-downloads.example endpoints",
                checked = true,
                onCheckedChange = {
                    Toast.makeText(context, "TLS Socket tunnel is hard-enforced in ExampleDevs build.", Toast.LENGTH_LONG).show()
                }
            )

            // 6. LEGAL / ABOUT
            SettingsCategoryHeader("LEGAL & ABOUT")

            // This row and the next two only show a Toast when tapped.
            SettingsActionRow(
                icon = Icons.Filled.Description,
                title = "Terms of Service",
                subtitle = "Read the standard TOS and App Usage guidelines",
                onClick = {
                    Toast.makeText(
                        context,
                        "Terms of Service: Exclusively managed by ExampleDevs endpoints.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            )

            SettingsActionRow(
                icon = Icons.Filled.PrivacyTip,
                title = "Privacy Policy",
                subtitle = "Understand data encryptions, keys, and storage logic",
                onClick = {
                    Toast.makeText(
                        context,
                        "Privacy Policy: Local caches and session cookie credentials are secured via Standard Android Crypto.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            )

            SettingsActionRow(
                icon = Icons.Filled.BugReport,
                title = "Report Bugs to ExampleDevs Devs",
                subtitle = "Submit operational diagnostics via developer chat",
                onClick = {
                    Toast.makeText(
                        context,
                        "Bug Reporting Hook fired. Diagnostics exported to devs@exampledevs.example bot.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            )

            // The onClick is empty, so the row takes taps but does nothing. color tints both the
            // title and, through the iconColor default, the icon cyan.
            SettingsActionRow(
                icon = Icons.Filled.FavoriteBorder,
                title = "Made with ❤️ for Example User",
                subtitle = "Registered to developer node app-downloads.example bot.",
                color = VyomElectricCyan,
                onClick = {}
            )

            // 7. ACCOUNT FIREWALL
            SettingsCategoryHeader("ACCOUNT FIREWALL")

            // The server is told first, while the token is still held, and a failed call does not
            // stop the log out. The session is then cleared here, and onLogout stops the push
            // service and the socket.
            SettingsActionRow(
                icon = Icons.Filled.ExitToApp,
                title = "Terminate Device Session",
                subtitle = "Wipes session credentials and purges cached tokens",
                color = VyomErrorRed,
                onClick = {
                    coroutineScope.launch {
                        try { apiClient.apiService.logout() } catch (e: Exception) {}
                        sessionManager.clearSession()
                        onLogout()
                    }
                }
            )

            // The rest of the settings: app info, invite and share, grant-all and app settings,
            // read receipts, push, background calls, update check, log out and the footer.
            SettingsScreenContent(
                context, permissionLauncher, currentVersion, versionCode, coroutineScope, apiClient,
                sessionManager, onLogout, showQrDialog, hasAudio, hasCamera, hasNotification,
                readReceipts, notificationsEnabled, isCheckingUpdate, updateInfo
            )(PaddingValues(0.dp))

            // Bottom space, so the last rows of SettingsScreenContent can be scrolled clear of the
            // screen edge.
            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}

/**
 * Group label in the accent color; the 20 dp top padding separates each group from the divider of
 * the row above it.
 */
@Composable
fun SettingsCategoryHeader(title: String) {
    Text(
        text = title,
        color = VyomElectricCyan,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(start = 16.dp, top = 20.dp, bottom = 8.dp)
    )
}

/**
 * Stateless: the row keeps no state and shows whatever checked it is given. Tapping anywhere on
 * the row calls onCheckedChange(!checked), the value the Switch itself would send, so both paths
 * toggle alike. If the caller does not write the new value back, as in the connectivity row, the
 * switch stays where it was.
 */
@Composable
fun SettingsSwitchRow(
    icon: ImageVector,
    title: String,
    subtitle: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onCheckedChange(!checked) }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(imageVector = icon, contentDescription = null, tint = VyomElectricCyan, modifier = Modifier.size(24.dp))
        Spacer(modifier = Modifier.width(16.dp))
        // weight(1f) lets the text column fill the space between the icon and the Switch, keeping
        // the Switch at the right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, color = VyomTextPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Text(text = subtitle, color = VyomTextSecondary, fontSize = 12.sp)
        }
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = androidx.compose.material3.SwitchDefaults.colors(
                checkedThumbColor = VyomCosmicCanvas,
                checkedTrackColor = VyomElectricCyan
            )
        )
    }
    // The 56 dp inset is the 16 dp row padding plus the 24 dp icon plus the 16 dp spacer, so the
    // line starts under the title text rather than under the icon.
    HorizontalDivider(
        modifier = Modifier.padding(start = 56.dp),
        thickness = 0.5.dp,
        color = VyomBorder
    )
}

/**
 * Action row with no trailing control. color tints the title and, unless iconColor is given, the
 * icon, while the subtitle always uses VyomTextSecondary.
 */
@Composable
fun SettingsActionRow(
    icon: ImageVector,
    title: String,
    subtitle: String,
    color: Color = VyomTextPrimary,
    iconColor: Color = color,
    onClick: () -> Unit
) {
    // clickable comes before padding, so the whole row, padding included, is the touch target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // iconColor defaults to color, so a row such as log out gets a red icon without passing
        // the color twice.
        Icon(imageVector = icon, contentDescription = null, tint = iconColor, modifier = Modifier.size(24.dp))
        Spacer(modifier = Modifier.width(16.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, color = color, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Text(text = subtitle, color = VyomTextSecondary, fontSize = 12.sp)
        }
    }
    // Same 56 dp inset as in SettingsSwitchRow, so dividers line up across both row types.
    HorizontalDivider(
        modifier = Modifier.padding(start = 56.dp),
        thickness = 0.5.dp,
        color = VyomBorder
    )
}
