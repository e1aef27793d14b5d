/*
 * Handles the Answer and Decline buttons of an incoming-call notification. Decline rejects the
 * current call and clears the notification, while Answer reopens MainActivity with the same action
 * and call id.
 */
package com.telrenor.app.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.telrenor.app.MainActivity
import com.telrenor.app.VyomApplication

class CallNotificationActionReceiver : BroadcastReceiver() {

    companion object {
        const val ACTION_ANSWER = "com.telrenor.app.ACTION_ANSWER_CALL"
        const val ACTION_DECLINE = "com.telrenor.app.ACTION_DECLINE_CALL"
        const val EXTRA_CALL_ID = "EXTRA_CALL_ID"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // If the application is not a VyomApplication, the broadcast is dropped before any action
        // is handled.
        val app = context.applicationContext as? VyomApplication ?: return
        // A missing id becomes an empty string. Decline only logs it, and Answer forwards it
        // unchanged.
        val callId = intent.getStringExtra(EXTRA_CALL_ID) ?: ""
        val action = intent.action

        Log.d("CallNotifReceiver", "Received action: $action for callId: $callId")

        if (action == ACTION_DECLINE) {
            // A failed rejection is only logged, so the notification is still cancelled below.
            try {
                app.callSessionManager.rejectCurrentCall("DECLINED")
            } catch (e: Exception) {
                Log.w("CallNotifReceiver", "Error rejecting call: ${e.message}")
            }
            app.notificationManager.cancelIncomingCallNotification()
        } else if (action == ACTION_ANSWER) {
            val launchIntent = Intent(context, MainActivity::class.java).apply {
                this.action = ACTION_ANSWER
                putExtra(EXTRA_CALL_ID, callId)
                // NEW_TASK is needed to start an activity from a receiver context. SINGLE_TOP with
                // CLEAR_TOP reuses an existing MainActivity instead of stacking a new one.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            context.startActivity(launchIntent)
        }
    }
}
