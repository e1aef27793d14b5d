/*
 * Keeps an ongoing-call notification posted as a foreground service for the length of a call.
 * Callers use start with a caller name and call-type label, and stop to end it. onCreate registers
 * the notification channel. onStartCommand builds the notification and calls startForeground with
 * service types chosen from the granted permissions, retrying once and then stopping itself if
 * that fails. The service cannot be bound and is not recreated by the system after being killed.
 */
package com.telrenor.app.calling

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.telrenor.app.MainActivity
import com.telrenor.app.core.permissions.PermissionHelper

class VyomCallForegroundService : Service() {

    companion object {
        const val EXTRA_CALLER_NAME = "caller_name"
        const val EXTRA_CALL_TYPE = "call_type"
        const val ACTION_ONGOING_CALL = "com.telrenor.app.ACTION_ONGOING_CALL"
        private const val CHANNEL_ID = "chitter_active_calls_channel"
        private const val NOTIFICATION_ID = 9999

        /**
         * On O and later startForegroundService is required, and it obliges the service to call
         * startForeground soon after. Any throwable from starting, such as a background-start
         * restriction, is only logged, so the caller never sees the failure.
         */
        fun start(context: Context, callerName: String, callType: String) {
            try {
                val intent = Intent(context, VyomCallForegroundService::class.java).apply {
                    putExtra(EXTRA_CALLER_NAME, callerName)
                    putExtra(EXTRA_CALL_TYPE, callType)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent)
                } else {
                    context.startService(intent)
                }
            } catch (th: Throwable) {
                Log.w("VyomCallForegroundService", "Could not start ForegroundService: ${th.message}")
            }
        }

        /**
         * stopService leads to onDestroy, which removes the notification; failures here are
         * swallowed.
         */
        fun stop(context: Context) {
            try {
                val intent = Intent(context, VyomCallForegroundService::class.java)
                context.stopService(intent)
            } catch (th: Throwable) {
                // Ignore safely
            }
        }
    }

    /**
     * A failed channel creation is logged but does not stop the service, so a later
     * startForeground may fail and reach the fallback paths.
     */
    override fun onCreate() {
        super.onCreate()
        try {
            createNotificationChannel()
        } catch (th: Throwable) {
            Log.e("VyomCallForegroundService", "createNotificationChannel failed: ${th.message}")
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            // Fixed labels are used when the intent or its extras are missing.
            val callerName = intent?.getStringExtra(EXTRA_CALLER_NAME) ?: "Chitter Call"
            val callType = intent?.getStringExtra(EXTRA_CALL_TYPE) ?: "Voice Call"

            // Build the foreground notification
            val openAppIntent = Intent(this, MainActivity::class.java).apply {
                // The custom action marks the launch as coming from this notification; CLEAR_TOP
                // with SINGLE_TOP brings back an existing MainActivity instead of stacking a new
                // one.
                action = ACTION_ONGOING_CALL
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            // Request code 0 with FLAG_UPDATE_CURRENT makes repeated starts reuse one
            // PendingIntent; a mutability flag is mandatory from Android 12.
            val pendingIntent = PendingIntent.getActivity(
                this,
                0,
                openAppIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

            // With the defaults the text reads "Ongoing Voice Call..."; setOngoing keeps the user
            // from swiping it away.
            val notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(callerName)
                .setContentText("Ongoing $callType...")
                .setSmallIcon(android.R.drawable.sym_call_outgoing)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build()

            // The three-argument startForeground with service types exists from Q; older devices
            // take the plain call in the else branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    val hasAudio = PermissionHelper.hasAudioPermission(this)
                    val hasCamera = PermissionHelper.hasCameraPermission(this)
                    // Video is detected by a case-insensitive substring match, so "Video Call"
                    // gives true and "Voice Call" gives false.
                    val isVideoCall = callType.contains("video", ignoreCase = true)

                    // Only request the service types whose permissions are granted
                    var foregroundServiceTypes = 0
                    // From R, each type is ORed in only when its permission is granted; a video
                    // call with audio granted and camera denied gets MICROPHONE alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (hasAudio) {
                            foregroundServiceTypes = foregroundServiceTypes or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                        }
                        if (isVideoCall && hasCamera) {
                            foregroundServiceTypes = foregroundServiceTypes or ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA
                        }
                    } else {
                        // On Q the microphone type is set without checking permissions.
                        foregroundServiceTypes = ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                    }

                    // Zero means no permission allowed any type, for example a voice call with
                    // audio denied on R, so PHONE_CALL is used instead.
                    if (foregroundServiceTypes == 0) {
                        foregroundServiceTypes = ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL
                    }

                    // This throws if the types are not declared for the service in the manifest or
                    // are not allowed, which sends control to the fallback below.
                    startForeground(NOTIFICATION_ID, notification, foregroundServiceTypes)
                } catch (innerThrowable: Throwable) {
                    Log.w("VyomCallForegroundService", "startForeground with types failed: ${innerThrowable.message}")
                    // If the microphone-only retry also throws, the service stops itself rather
                    // than staying started without ever entering the foreground.
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
                        } else {
                            startForeground(NOTIFICATION_ID, notification)
                        }
                    } catch (fallbackThrowable: Throwable) {
                        Log.w("VyomCallForegroundService", "fallback startForeground also failed, stopping service safely: ${fallbackThrowable.message}")
                        try { stopSelf() } catch (_: Throwable) {}
                    }
                }
            } else {
                // Pre-Q devices (Android 9 and below)
                startForeground(NOTIFICATION_ID, notification)
            }
        } catch (topThrowable: Throwable) {
            // Any other failure, such as building the notification, also ends in stopSelf.
            Log.w("VyomCallForegroundService", "startForeground handled safely: ${topThrowable.message}")
            try { stopSelf() } catch (_: Throwable) {}
        }
        // START_NOT_STICKY means the system will not recreate the service after killing it; a new
        // start call is needed.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        try {
            // Removes the notification as the service leaves the foreground; errors are ignored so
            // super.onDestroy still runs.
            stopForeground(STOP_FOREGROUND_REMOVE)
        } catch (th: Throwable) {
            // Ignore safely
        }
        super.onDestroy()
    }

    /**
     * Returning null means bind requests get no interface; the service is driven only by start and
     * stop.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    private fun createNotificationChannel() {
        // Channels exist only from O; below that the channel ID given to the builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Chitter Active Calls",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Shows notification for active ongoing Chitter calls"
                // Clearing the sound keeps a high-importance channel silent. A channel's
                // importance and sound stay fixed once it is created, so changing them here has no
                // effect on devices where it already exists.
                setSound(null, null)
            }
            val manager = getSystemService(NotificationManager::class.java)
            // Creating a channel whose ID already exists changes nothing but its name and
            // description, so calling this on every onCreate is harmless.
            manager?.createNotificationChannel(channel)
        }
    }
}
