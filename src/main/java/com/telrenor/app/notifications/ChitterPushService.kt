/*
 * Runs a foreground service that opens the realtime connection and turns incoming NewMessage
 * events into notifications. Each start through the companion reaches onStartCommand. That method
 * promotes the service, checks the session, forces the call listener into being, connects the
 * socket and launches one collector on a main-thread scope. The collector reads the app's
 * foreground flag and open conversation at each event, and onDestroy cancels the scope to end it.
 */
package com.telrenor.app.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.telrenor.app.MainActivity
import com.telrenor.app.VyomApplication
import com.telrenor.app.realtime.VyomRealtimeEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Foreground service that keeps the signed-in user reachable: it holds the realtime connection
 * (and with it the call listener) while the app is in the background, and posts a notification
 * for each new message that arrives while no activity is shown.
 */
class ChitterPushService : Service() {

    companion object {
        private const val CHANNEL_ID = "chitter_push_channel"
        /**
         * This differs from the incoming-call id 9001 in VyomNotificationManager, so the status
         * notification and a ringing call never replace each other.
         */
        private const val NOTIFICATION_ID = 9002

        fun start(context: Context) {
            try {
                ContextCompat.startForegroundService(context, Intent(context, ChitterPushService::class.java))
            } catch (e: Exception) {
                Log.w("ChitterPushService", "Could not start push service: ${e.message}")
            }
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, ChitterPushService::class.java))
        }
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var eventsJob: Job? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // After startForegroundService the service must call startForeground promptly, so this
        // runs first, even when the service is about to stop for lack of a session.
        startForeground(NOTIFICATION_ID, buildServiceNotification())
        val app = application as VyomApplication
        if (!app.sessionManager.isLoggedIn()) {
            stopSelf()
            return START_NOT_STICKY
        }
        app.callSessionManager.hashCode() // trigger lazy initialization of the call listener
        app.webSocketManager.connect()
        // onStartCommand runs again on every start call, and the null check keeps a single
        // collector, so one message never yields duplicate notifications.
        if (eventsJob == null) {
            eventsJob = scope.launch {
                app.webSocketManager.eventsFlow.collect { event ->
                    if (event is VyomRealtimeEvent.NewMessage) {
                        val message = event.message
                        val fromMe = message.senderId == app.sessionManager.getCurrentUser()?.id
                        // Own messages, messages that arrive while a screen is shown and messages
                        // for the open chat are skipped. With no signed-in user the id is null, so
                        // fromMe is false.
                        if (!fromMe && !app.isAppInForeground && event.conversationId != app.activeConversationId) {
                            val type = message.contentType?.uppercase() ?: "TEXT"
                            // A content type of "image" becomes "IMAGE" and the text "New image".
                            // A null type counts as TEXT, and missing text content gives an empty
                            // line.
                            val text = if (type == "TEXT") message.content ?: "" else "New ${type.lowercase()}"
                            app.notificationManager.showMessageNotification(event.conversationId, message.senderDisplayName ?: "New message", text)
                        }
                    }
                }
            }
        }
        return START_STICKY
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun buildServiceNotification(): android.app.Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Background connection", NotificationManager.IMPORTANCE_MIN)
            )
        }
        val openApp = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE
        )
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_notify_sync)
            .setContentTitle("Chitter")
            .setContentText("Connected for messages and calls")
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setOngoing(true)
            .setContentIntent(openApp)
            .build()
    }
}
