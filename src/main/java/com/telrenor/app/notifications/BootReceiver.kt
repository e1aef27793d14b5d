/*
 * Restarts the push service when the device finishes booting or this app is updated, but only if
 * the session manager reports a logged-in user. Any other broadcast action is ignored.
 */
package com.telrenor.app.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.telrenor.app.VyomApplication

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        Log.d("BootReceiver", "Device boot event received: $action")

        // Four actions are matched. The two quick-boot actions are compared as literal strings
        // because no platform constant is used for them.
        if (action == Intent.ACTION_BOOT_COMPLETED ||
            action == "android.intent.action.QUICKBOOT_POWERON" ||
            action == "com.htc.intent.action.QUICKBOOT_POWERON" ||
            action == Intent.ACTION_MY_PACKAGE_REPLACED) {
            
            val appContext = context.applicationContext
            val app = appContext as? VyomApplication
            // A non-VyomApplication context skips the start, same as being logged out.
            if (app != null && app.sessionManager.isLoggedIn()) {
                Log.d("BootReceiver", "User is logged in. Starting ChitterPushService...")
                // The receiver's own context is passed here rather than appContext.
                com.telrenor.app.notifications.ChitterPushService.start(context)
            }
        }
    }
}
