// Stand-in for the org.webrtc class of the same name: WebRTC's native library cannot load on the JVM,
// so tests run the app against this plain in-memory version. Only the members the app calls.
package org.webrtc;

import android.content.Context;

/** Offers a front camera "0" and a back camera "1"; their capturers only keep their state. */
public class Camera2Enumerator implements CameraEnumerator {
    public Camera2Enumerator(Context context) {
    }

    public static boolean isSupported(Context context) {
        return true;
    }

    @Override
    public String[] getDeviceNames() {
        return new String[] {"0", "1"};
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return "0".equals(deviceName);
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return "1".equals(deviceName);
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new StandInCapturer(isFrontFacing(deviceName), eventsHandler);
    }

    private static final class StandInCapturer implements CameraVideoCapturer {
        private boolean front;
        private final CameraEventsHandler eventsHandler;

        StandInCapturer(boolean front, CameraEventsHandler eventsHandler) {
            this.front = front;
            this.eventsHandler = eventsHandler;
        }

        @Override
        public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        }

        @Override
        public void startCapture(int width, int height, int framerate) {
            eventsHandler.onCameraOpening(front ? "0" : "1");
            eventsHandler.onFirstFrameAvailable();
        }

        @Override
        public void stopCapture() {
        }

        @Override
        public void dispose() {
            eventsHandler.onCameraClosed();
        }

        @Override
        public boolean isScreencast() {
            return false;
        }

        @Override
        public synchronized void switchCamera(CameraSwitchHandler switchEventsHandler) {
            front = !front;
            if (switchEventsHandler != null) switchEventsHandler.onCameraSwitchDone(front);
        }
    }
}
