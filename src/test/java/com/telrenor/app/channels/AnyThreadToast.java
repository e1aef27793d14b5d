package com.telrenor.app.channels;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Under the compose test rule a coroutine resumes on the thread that finished its request (OkHttp's),
 * not on the main thread as in the app, and a plain toast needs a looper there. This shadow builds
 * every toast on the main looper, so the app's toasts after requests are recorded as usual.
 */
@Implements(Toast.class)
public class AnyThreadToast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context, Looper.getMainLooper());
        toast.setDuration(duration);
        toast.setText(text);
        return toast;
    }
}
