package com.telrenor.app.chat

import android.content.Context
import android.os.Looper
import android.widget.Toast
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Under the compose test rule a coroutine goes on on the thread that finished its request, not on
 * the main thread as in the app; this builds the app's toasts on the main looper from any thread.
 */
@Implements(Toast::class)
class MainLooperToast {
    companion object {
        @JvmStatic
        @Implementation
        fun makeText(context: Context, text: CharSequence, duration: Int): Toast =
            Toast(context, Looper.getMainLooper()).apply {
                setText(text)
                setDuration(duration)
            }
    }

    @Implementation
    fun show() {
    }
}
