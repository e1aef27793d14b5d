/*
 * Wraps Android runtime-permission checks for calls, notifications, location and contacts in a
 * stateless object. Permission names that exist only on newer Android versions are resolved once,
 * and are null on older devices. corePermissions skips those null names, and
 * hasNotificationPermission counts a null name as granted. Every check goes through
 * isPermissionGranted. getMissingPermissions narrows a list such as corePermissions down to what
 * still has to be requested, and openAppSettings opens the system screen where the user can grant
 * permissions by hand.
 */
package com.telrenor.app.core.permissions

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.ContextCompat

object PermissionHelper {
    val audioPermission = Manifest.permission.RECORD_AUDIO
    val cameraPermission = Manifest.permission.CAMERA
    /**
     * Null below Android 13 (API 33), where posting notifications needs no runtime grant.
     */
    val notificationPermission = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
        Manifest.permission.POST_NOTIFICATIONS
    } else null
    val bluetoothPermission = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
        Manifest.permission.BLUETOOTH_CONNECT
    } else null
    val contactsPermission = Manifest.permission.READ_CONTACTS

    /**
     * Rebuilt on every read: audio and camera always, then each version-gated entry that is
     * non-null. API 30 yields two names, API 31–32 three (Bluetooth added) and API 33+ four.
     * Contacts is never included.
     */
    val corePermissions: List<String> get() {
        val perms = mutableListOf(audioPermission, cameraPermission)
        notificationPermission?.let { perms.add(it) }
        bluetoothPermission?.let { perms.add(it) }
        return perms
    }

    fun isPermissionGranted(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun hasAudioPermission(context: Context): Boolean =
        isPermissionGranted(context, audioPermission)

    fun hasCameraPermission(context: Context): Boolean =
        isPermissionGranted(context, cameraPermission)

    fun hasNotificationPermission(context: Context): Boolean =
        notificationPermission?.let { isPermissionGranted(context, it) } ?: true

    /**
     * Video calls need camera as well as audio; the short-circuit checks camera only once audio is
     * granted.
     */
    fun hasCallPermissions(context: Context, isVideo: Boolean): Boolean {
        val audio = hasAudioPermission(context)
        return if (isVideo) audio && hasCameraPermission(context) else audio
    }

    /**
     * Either fine or coarse location is enough to return true.
     */
    fun hasLocationPermission(context: Context): Boolean =
        isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
        isPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)

    fun hasContactsPermission(context: Context): Boolean =
        isPermissionGranted(context, Manifest.permission.READ_CONTACTS)

    /**
     * Keeps the input order and any duplicates; an empty list gives an empty result.
     */
    fun getMissingPermissions(context: Context, permissions: List<String>): List<String> {
        return permissions.filter { !isPermissionGranted(context, it) }
    }

    fun openAppSettings(context: Context) {
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", context.packageName, null)
            // The context may not be an Activity, and startActivity from a non-Activity context
            // requires a new task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }
}
