/*
 * Builds the app's shared services lazily, keeps the single Application object in a static field,
 * tracks whether any activity is resumed, and at launch starts calling, push and socket services
 * when a session is logged in. Each lazy property is created on first access; onCreate forces some
 * of them early by touching hashCode. Coil uses this class as its ImageLoaderFactory, so
 * newImageLoader supplies the app-wide image loader.
 */
package com.telrenor.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import coil.ComponentRegistry
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.VideoFrameDecoder
import com.telrenor.app.calling.CallSessionManager
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.network.SslHelper
import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.notifications.ChitterPushService
import com.telrenor.app.notifications.VyomNotificationManager
import com.telrenor.app.realtime.VyomWebSocketManager
import okhttp3.OkHttpClient

class VyomApplication : Application(), ImageLoaderFactory {

    val sessionManager: SessionManager by lazy { SessionManager(this) }
    val apiClient: ApiClient by lazy { ApiClient(sessionManager) }
    val webSocketManager: VyomWebSocketManager by lazy { VyomWebSocketManager(sessionManager) }
    /**
     * Reading this property also constructs webSocketManager and sessionManager if they do not
     * exist yet, because both are passed to the constructor.
     */
    val callSessionManager: CallSessionManager by lazy { CallSessionManager(this, sessionManager, webSocketManager) }
    val notificationManager: VyomNotificationManager by lazy { VyomNotificationManager(this) }

    var isAppInForeground: Boolean = false
        private set
        
    var activeConversationId: String? = null

    override fun newImageLoader(): ImageLoader {
        // Coil asks for one loader; its HTTP client goes through SslHelper's builder setup before
        // build, and VideoFrameDecoder lets video sources decode to a still frame.
        val okHttpClient = SslHelper.configureUniversalSsl(OkHttpClient.Builder()).build()
        return ImageLoader.Builder(this)
            .okHttpClient(okHttpClient)
            .components {
                add(VideoFrameDecoder.Factory())
            }
            .crossfade(true)
            .build()
    }

    companion object {
        lateinit var instance: VyomApplication
            private set
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first so anything reaching VyomApplication.instance from the code below finds
        // it; being lateinit, a read before this line throws.
        instance = this
        
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // Counts across all activities; Android pauses the old activity before resuming the
            // new one, so switching A to B goes 1→0 (background) then 0→1, briefly reporting
            // false.
            private var resumedActivities = 0

            override fun onActivityResumed(activity: Activity) {
                resumedActivities++
                isAppInForeground = true
                // Called on every resume, not only when the app first comes forward.
                webSocketManager.onAppForegrounded()
            }

            override fun onActivityPaused(activity: Activity) {
                resumedActivities--
                if (resumedActivities <= 0) {
                    isAppInForeground = false
                }
            }

            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })

        // Catching Throwable turns a startup failure of these services into a log line instead of
        // a crash; the lifecycle callbacks registered above stay in place.
        try {
            notificationManager.hashCode() // trigger lazy initialization
            if (sessionManager.isLoggedIn()) {
                Log.d("ChitterApp", "User is logged in. Initializing call listener, PushService & WebSocket...")
                // The call manager is created before the push service starts and the socket
                // connects.
                callSessionManager.hashCode() // trigger lazy initialization
                ChitterPushService.start(this)
                webSocketManager.connect()
            }
        } catch (e: Throwable) {
            Log.e("ChitterApp", "Application init error: ${e.message}", e)
        }
    }
}
