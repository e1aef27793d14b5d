@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.telrenor.app.channels

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.test.TestCoroutineScheduler
import kotlinx.coroutines.test.TestDispatcher

/**
 * Test effect dispatcher that resumes coroutines on the main looper, as the app's composition does
 * on a device (the default test dispatcher resumes them on whatever thread finished the request,
 * such as OkHttp's, where toasts and navigation fail). Delays run on the test clock as usual.
 */
class MainLooperDispatcher : TestDispatcher() {
    override val scheduler = TestCoroutineScheduler()
    private val main = Handler(Looper.getMainLooper())

    override fun isDispatchNeeded(context: CoroutineContext) = Looper.myLooper() != Looper.getMainLooper()

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        main.post(block)
    }
}
