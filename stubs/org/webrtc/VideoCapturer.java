// Stand-in for the org.webrtc class of the same name: WebRTC's native library cannot load on the JVM,
// so tests run the app against this plain in-memory version. Only the members the app calls.
package org.webrtc;

import android.content.Context;

public interface VideoCapturer {
    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();

    boolean isScreencast();
}
