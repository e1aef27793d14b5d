// Stand-in for the org.webrtc class of the same name: WebRTC's native library cannot load on the JVM,
// so tests run the app against this plain in-memory version. Only the members the app calls.
package org.webrtc.audio;

import android.content.Context;

public class JavaAudioDeviceModule implements AudioDeviceModule {
    public static class Builder {
        Builder() {
        }

        public Builder setUseHardwareAcousticEchoCanceler(boolean use) {
            return this;
        }

        public Builder setUseHardwareNoiseSuppressor(boolean use) {
            return this;
        }

        public JavaAudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule();
        }
    }

    JavaAudioDeviceModule() {
    }

    public static Builder builder(Context context) {
        return new Builder();
    }
}
