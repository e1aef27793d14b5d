/*
 * Wraps the platform notification service for two kinds of notification, each on its own
 * high-importance channel created when the class is built. Incoming calls share one fixed id, so a
 * newer call replaces the older one and cancelIncomingCallNotification removes it. Message
 * notifications are keyed by the hash of the conversation id, so each chat keeps one entry. Every
 * tap or button goes through a PendingIntent to MainActivity or to the call action receiver.
 */
package com.telrenor.app.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.telrenor.app.MainActivity

/**
 * Posts the app's notifications: the ringing incoming-call notification with Answer / Decline
 * actions, and new-message notifications that open the chat.
 */
class VyomNotificationManager(private val context: Context) {

    companion object {
        const val ACTION_INCOMING_CALL = "com.telrenor.app.ACTION_INCOMING_CALL"
        const val EXTRA_CONVERSATION_ID = "EXTRA_CONVERSATION_ID"
        private const val CHANNEL_INCOMING_CALLS = "chitter_incoming_calls_channel"
        private const val CHANNEL_MESSAGES = "chitter_messages_channel"
        private const val INCOMING_CALL_NOTIFICATION_ID = 9001
    }

    private val manager = NotificationManagerCompat.from(context)

    init {
        // Channels exist only from Android O. IMPORTANCE_HIGH lets both kinds show as heads-up
        // notifications, and creating a channel that already exists does not change its
        // importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = context.getSystemService(NotificationManager::class.java)
            nm?.createNotificationChannel(
                NotificationChannel(CHANNEL_INCOMING_CALLS, "Incoming calls", NotificationManager.IMPORTANCE_HIGH)
            )
            nm?.createNotificationChannel(
                NotificationChannel(CHANNEL_MESSAGES, "Messages", NotificationManager.IMPORTANCE_HIGH)
            )
        }
    }

    /**
     * The content / full-screen intent opens MainActivity with [ACTION_INCOMING_CALL]; the two
     * actions go to [CallNotificationActionReceiver].
     */
    fun showIncomingCallNotification(callId: String, callerName: String, callTypeLabel: String) {
        val openIntent = Intent(context, MainActivity::class.java).apply {
            action = ACTION_INCOMING_CALL
            putExtra(CallNotificationActionReceiver.EXTRA_CALL_ID, callId)
            // SINGLE_TOP with CLEAR_TOP hands the intent to a running MainActivity instead of
            // stacking a second one. NEW_TASK is needed because the context need not be an
            // activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in the latest
        // call id, so a tap always opens the newest call.
        val openPending = PendingIntent.getActivity(
            context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_INCOMING_CALLS)
            .setSmallIcon(android.R.drawable.sym_call_incoming)
            .setContentTitle(callerName)
            .setContentText("Incoming $callTypeLabel")
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setContentIntent(openPending)
            .setFullScreenIntent(openPending, true)
            .addAction(0, "Decline", actionIntent(CallNotificationActionReceiver.ACTION_DECLINE, callId, 1))
            .addAction(0, "Answer", actionIntent(CallNotificationActionReceiver.ACTION_ANSWER, callId, 2))
            .build()
        // Posting is wrapped so that a denied notification permission is logged instead of
        // crashing the caller.
        try {
            manager.notify(INCOMING_CALL_NOTIFICATION_ID, notification)
        } catch (e: SecurityException) {
            Log.w("VyomNotifications", "Notification permission missing: ${e.message}")
        }
    }

    fun cancelIncomingCallNotification() {
        manager.cancel(INCOMING_CALL_NOTIFICATION_ID)
    }

    /** One notification per conversation; tapping it opens that chat. */
    fun showMessageNotification(conversationId: String, title: String, text: String) {
        val openIntent = Intent(context, MainActivity::class.java).apply {
            putExtra(EXTRA_CONVERSATION_ID, conversationId)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Extras do not make PendingIntents distinct, so the hash of the conversation id serves as
        // the request code. Without it, every chat's notification would open the same,
        // last-written conversation.
        val openPending = PendingIntent.getActivity(
            context, conversationId.hashCode(), openIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_MESSAGES)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(title)
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setAutoCancel(true)
            .setContentIntent(openPending)
            .build()
        try {
            // The notification id is that same hash, so a second message in one chat replaces the
            // first, while two chats whose ids hash differently show two entries.
            manager.notify(conversationId.hashCode(), notification)
        } catch (e: SecurityException) {
            Log.w("VyomNotifications", "Notification permission missing: ${e.message}")
        }
    }

    private fun actionIntent(action: String, callId: String, requestCode: Int): PendingIntent {
        val intent = Intent(context, CallNotificationActionReceiver::class.java).apply {
            this.action = action
            putExtra(CallNotificationActionReceiver.EXTRA_CALL_ID, callId)
        }
        return PendingIntent.getBroadcast(
            context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
