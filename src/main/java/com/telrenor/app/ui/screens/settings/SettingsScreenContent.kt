/*
 * Renders the body of the settings screen as an object that Compose can call like a content lambda
 * taking PaddingValues. The caller builds and owns every MutableState passed in. During
 * composition the rows read those states to pick titles, icons and colours, and their click
 * handlers write back to them so the caller's UI recomposes. Update checks and log out run as
 * coroutines on the given scope. Two top-level suspend functions make the same update request, set
 * updateInfo when the server reports a different version, and show a toast otherwise.
 */
package com.telrenor.app.ui.screens.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AppSettingsAlt
import androidx.compose.material.icons.filled.BatteryChargingFull
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.R
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.network.ApiResult
import com.telrenor.app.core.permissions.PermissionHelper
import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.core.theme.vyomElectricCyan
import com.telrenor.app.core.theme.vyomEmeraldOnline
import com.telrenor.app.core.theme.vyomNebulaViolet
import com.telrenor.app.core.theme.vyomSolarCoral
import com.telrenor.app.core.theme.vyomSurfaceElevated
import com.telrenor.app.core.theme.vyomTextPrimary
import com.telrenor.app.core.theme.vyomTextTertiary
import com.telrenor.app.core.update.UpdateInfo
import com.telrenor.app.core.utils.ShareHelper
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implementing the composable function type means an instance can be passed where a content slot
 * expects a lambda. Fields are read on each invoke, so they reflect the caller's current state
 * values rather than copies taken at construction.
 */
internal class SettingsScreenContent(
    private val context: Context,
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val currentVersionName: String,
    private val currentVersionCode: Int,
    private val coroutineScope: CoroutineScope,
    private val apiClient: ApiClient,
    private val sessionManager: SessionManager,
    private val onLogout: () -> Unit,
    private val showQrDialog: MutableState<Boolean>,
    private val hasMicPermission: MutableState<Boolean>,
    private val hasCameraPermission: MutableState<Boolean>,
    private val hasNotifPermission: MutableState<Boolean>,
    private val readReceipts: MutableState<Boolean>,
    private val notificationsEnabled: MutableState<Boolean>,
    private val isCheckingUpdate: MutableState<Boolean>,
    private val updateInfo: MutableState<UpdateInfo?>
) : @Composable (PaddingValues) -> Unit {
    /**
     * Called inside SettingsScreen's scrolling column, so this content does not scroll itself.
     */
    @Composable
    override fun invoke(innerPadding: PaddingValues) {
        // The inner padding is applied once here, so every card and row below is offset by it
        // rather than handling it themselves.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(innerPadding)
        ) {
            // App info card
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                shape = RoundedCornerShape(16.dp),
                color = vyomSurfaceElevated
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(
                        text = "Chitter",
                        color = vyomTextPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Renders, for example, name "1.4.2" and code 42 as "v1.4.2 (Build 42)".
                    Text(
                        text = "v$currentVersionName (Build $currentVersionCode)",
                        color = vyomTextTertiary,
                        fontSize = 12.sp
                    )
                }
            }

            // --- SECTION: INVITE & SHARE ---
            SettingsCategoryHeader("Invite & Share")
            
            // Only flips the flag to true; the dialog is drawn by whatever observes showQrDialog,
            // and nothing here sets it back to false.
            SettingsActionRow(
                icon = Icons.Filled.QrCode2,
                title = "App Download QR Code",
                subtitle = "Show QR code to scan with Google Lens or Camera",
                iconColor = vyomElectricCyan,
                onClick = { showQrDialog.value = true }
            )

            // The version name is handed to the share helper, which builds whatever is sent.
            SettingsActionRow(
                icon = Icons.Filled.Share,
                title = "Share Chitter with Friends",
                subtitle = "Send direct APK download link to friends & family",
                iconColor = vyomElectricCyan,
                onClick = { ShareHelper.shareApp(context, currentVersionName) }
            )

            // --- SECTION: PERMISSIONS & DEVICE ---
            SettingsCategoryHeader("Device Permissions & Hardware")

            // Grant Permissions Core
            val mic = hasMicPermission.value
            // The label is built from the three state flags, but the click handler below queries
            // the permission helper at click time, so the two can disagree until the caller
            // refreshes the flags.
            val cam = hasCameraPermission.value
            val notif = hasNotifPermission.value
            // True only when all three flags are true. For example, mic true, camera false and
            // notifications true gives the subtitle "Mic: OK • Camera: Missing • Alerts: OK" with
            // the coral security icon.
            val allGranted = mic && cam && notif

            SettingsActionRow(
                icon = if (allGranted) Icons.Filled.CheckCircle else Icons.Filled.Security,
                title = if (allGranted) "All Permissions Granted" else "Grant Device Permissions",
                subtitle = if (allGranted) "Mic: OK • Camera: OK • Notifications: OK" else "Mic: ${if (mic) "OK" else "Missing"} • Camera: ${if (cam) "OK" else "Missing"} • Alerts: ${if (notif) "OK" else "Missing"}",
                iconColor = if (allGranted) vyomEmeraldOnline else vyomSolarCoral,
                onClick = {
                    val missing = PermissionHelper.getMissingPermissions(context, PermissionHelper.corePermissions)
                    if (missing.isNotEmpty()) {
                        // Only the still-missing permissions are requested. The granted or denied
                        // map is delivered to the callback registered with this launcher, not
                        // handled here.
                        permissionLauncher.launch(missing.toTypedArray())
                    } else {
                        // This toast is chosen from the live permission check, so it can appear
                        // even while the row still shows "Missing" from stale state flags.
                        Toast.makeText(context, "All required permissions are already granted!", Toast.LENGTH_SHORT).show()
                    }
                }
            )

            SettingsActionRow(
                icon = Icons.Filled.AppSettingsAlt,
                title = "App System Settings",
                subtitle = "Manage full Android app permissions in phone settings",
                onClick = { PermissionHelper.openAppSettings(context) }
            )

            // --- SECTION: PRIVACY & SECURITY ---
            SettingsCategoryHeader("Privacy & Security")

            // The switch only writes the state holder; anything that persists or sends this
            // preference has to observe readReceipts.
            SettingsSwitchRow(
                icon = Icons.Filled.DoneAll,
                title = "Read Receipts",
                subtitle = "Let people know when you've viewed their messages",
                checked = readReceipts.value,
                onCheckedChange = { readReceipts.value = it }
            )

            // --- SECTION: NOTIFICATIONS ---
            SettingsCategoryHeader("Notifications")

            // Toggling only changes notificationsEnabled; it does not touch the system
            // notification permission handled by the permission row.
            SettingsSwitchRow(
                icon = Icons.Filled.Notifications,
                title = "Push Notifications",
                subtitle = "Receive alerts for incoming messages and calls",
                checked = notificationsEnabled.value,
                onCheckedChange = { notificationsEnabled.value = it }
            )

            // When the power service cast yields null, the condition is false and the "already
            // unrestricted" toast is shown, the same as when the app is already exempt.
            SettingsActionRow(
                icon = Icons.Filled.BatteryChargingFull,
                title = "Background Calls & Notifications",
                subtitle = "Keep connected when app is closed / screen locked (Disable battery saver)",
                iconColor = vyomElectricCyan,
                onClick = {
                    val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
                    if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(context.packageName)) {
                        // startActivity throws if no activity on the device handles this action,
                        // so the catch turns that into a jump to the app's settings page.
                        try {
                            val intent = Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                                // The "package:" URI names this app, so the system request applies
                                // to it and not to another package.
                                data = Uri.parse("package:${context.packageName}")
                            }
                            context.startActivity(intent)
                        } catch (e: Exception) {
                            // Fall back to the app's system settings if the direct intent fails
                            PermissionHelper.openAppSettings(context)
                        }
                    } else {
                        Toast.makeText(context, "Background activity is already fully unrestricted!", Toast.LENGTH_SHORT).show()
                    }
                }
            )

            // --- SECTION: UPDATES & SYSTEM ---
            SettingsCategoryHeader("Updates & System")

            // The title reads isCheckingUpdate, so it shows "Checking for updates..." from the tap
            // until runUpdateCheck resets the flag.
            SettingsActionRow(
                icon = Icons.Filled.SystemUpdate,
                title = if (isCheckingUpdate.value) "Checking for updates..." else "Check for Updates",
                subtitle = "Current: v$currentVersionName (Build $currentVersionCode) • Tap to check",
                iconColor = vyomElectricCyan,
                onClick = {
                    if (!isCheckingUpdate.value) {
                        // Setting the flag before launching means a second tap made before the
                        // coroutine starts is ignored by the guard above.
                        isCheckingUpdate.value = true
                        coroutineScope.launch {
                            runUpdateCheck(apiClient, context, currentVersionName, isCheckingUpdate, updateInfo)
                        }
                    }
                }
            )

            // --- SECTION: ACCOUNT ---
            SettingsCategoryHeader("Account")

            SettingsActionRow(
                icon = Icons.Filled.ExitToApp,
                title = "Log Out",
                subtitle = "Sign out from this device",
                iconColor = vyomSolarCoral,
                onClick = {
                    // The server is told first, while the token is still held, and a failed call
                    // does not stop the log out.
                    coroutineScope.launch {
                        // Errors from the server call are swallowed, so the local session is
                        // cleared even when offline or when the server rejects the request.
                        try { apiClient.apiService.logout() } catch (e: Exception) {}
                        // The session is cleared before onLogout runs, so whatever the callback
                        // navigates to sees no stored session.
                        sessionManager.clearSession()
                        onLogout()
                    }
                }
            )

            // --- APP VERSION ---
            Spacer(modifier = Modifier.height(32.dp))
            // Unlike the update row, this footer has no in-progress guard and never touches
            // isCheckingUpdate. Each tap launches its own request and the row title does not
            // change.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        coroutineScope.launch {
                            runUpdateInfoCheck(apiClient, context, currentVersionName, currentVersionCode, updateInfo)
                        }
                    }
                    .padding(vertical = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Chitter brand icon box with gradient border
                Box(
                    modifier = Modifier
                        .size(56.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .border(
                            width = 1.dp,
                            brush = Brush.linearGradient(
                                colors = listOf(vyomElectricCyan, vyomNebulaViolet)
                            ),
                            shape = RoundedCornerShape(16.dp)
                        )
                ) {
                    // The logo fills the 56dp box minus 6dp padding on each side, and Fit keeps
                    // its aspect ratio inside the clipped rounded shape.
                    Image(
                        painter = painterResource(id = R.drawable.ic_chitter_logo),
                        contentDescription = "Chitter Logo",
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(6.dp),
                        contentScale = ContentScale.Fit
                    )
                }
                
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = "Chitter for Android",
                    color = vyomTextPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "v$currentVersionName (Build $currentVersionCode) • Production",
                    color = vyomTextTertiary,
                    fontSize = 11.sp
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = "Tap to check for updates",
                    color = vyomElectricCyan,
                    fontSize = 11.sp
                )
            }
        }
    }
}

/**
 * Used by the update row. It is the only place that clears isCheckingUpdate, which the row set to
 * true before launching it.
 */
private suspend fun runUpdateCheck(
    apiClient: ApiClient,
    context: Context,
    currentVersionName: String,
    isCheckingUpdate: MutableState<Boolean>,
    updateInfo: MutableState<UpdateInfo?>
) {
    // The manufacturer string is lowercased with Locale.US so the handle does not depend on the
    // device language. For example, "Samsung" always becomes "samsung".
    val response = apiClient.checkForUpdates(
        handle = Build.MANUFACTURER.lowercase(Locale.US),
        version = currentVersionName,
        platform = "android",
        channel = "production"
    )
    // The flag is cleared as soon as a result arrives, before branching, so the row title returns
    // to "Check for Updates" on success and failure alike.
    isCheckingUpdate.value = false
    if (response is ApiResult.Success) {
        val info = response.data.update
        // The versions are compared as plain strings, so any difference counts, not only a higher
        // number. With current "1.4.2", a server version of "1.4.3" sets updateInfo, while "1.4.2"
        // or a null update shows the up-to-date toast.
        if (info != null && info.version != currentVersionName) {
            // Setting a non-null value is the only signal this code sends; displaying the update
            // prompt is left to whatever observes updateInfo.
            updateInfo.value = info
        } else {
            Toast.makeText(context, "Chitter v$currentVersionName is up to date!", Toast.LENGTH_SHORT).show()
        }
    } else {
        Toast.makeText(context, "Update check failed. Please try again.", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Same request and same version rule as runUpdateCheck, used by the footer. It differs in not
 * touching any in-progress flag and in adding the build code to its up-to-date message.
 */
private suspend fun runUpdateInfoCheck(
    apiClient: ApiClient,
    context: Context,
    currentVersionName: String,
    currentVersionCode: Int,
    updateInfo: MutableState<UpdateInfo?>
) {
    val response = apiClient.checkForUpdates(
        handle = Build.MANUFACTURER.lowercase(Locale.US),
        version = currentVersionName,
        platform = "android",
        channel = "production"
    )
    // Non-success results show the same failure toast as runUpdateCheck.
    if (response is ApiResult.Success) {
        val info = response.data.update
        if (info != null && info.version != currentVersionName) {
            updateInfo.value = info
        } else {
            // For example, name "1.4.2" and code 42 show "Chitter Android v1.4.2 (Build 42) is up
            // to date."
            Toast.makeText(context, "Chitter Android v$currentVersionName (Build $currentVersionCode) is up to date.", Toast.LENGTH_SHORT).show()
        }
    } else {
        Toast.makeText(context, "Update check failed. Please try again.", Toast.LENGTH_SHORT).show()
    }
}
