/*
 * Holds one process-wide EglBase and PeerConnectionFactory for every WebRtcEngine. initialize runs
 * the native setup, creates the EGL context, builds the video codec factories on it and then
 * builds the factory. isInitialized is set only after all of that succeeds, so a failed attempt is
 * tried again on the next call. All three methods lock on this object, so concurrent first calls
 * build only one factory. Nothing here releases the context or the factory.
 */
package com.telrenor.app.calling

import android.content.Context
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.PeerConnectionFactory
import org.webrtc.audio.JavaAudioDeviceModule

object WebRtcGlobalHolder {
    private var isInitialized = false
    private var eglBase: EglBase? = null
    private var factory: PeerConnectionFactory? = null

    @Synchronized
    fun initialize(context: Context) {
        if (isInitialized) return
        try {
            val options = PeerConnectionFactory.InitializationOptions.builder(context.applicationContext)
                .setEnableInternalTracer(false)
                .createInitializationOptions()
            PeerConnectionFactory.initialize(options)

            eglBase = EglBase.create()

            // The library's flags here are enableIntelVp8Encoder set to true and
            // enableH264HighProfile set to false.
            val encoderFactory = DefaultVideoEncoderFactory(
                eglBase?.eglBaseContext,
                true,
                false
            )
            val decoderFactory = DefaultVideoDecoderFactory(eglBase?.eglBaseContext)

            val builder = PeerConnectionFactory.builder()
                .setVideoEncoderFactory(encoderFactory)
                .setVideoDecoderFactory(decoderFactory)
                .setOptions(PeerConnectionFactory.Options())

            // Use the Java audio device module; on failure the default audio module is kept
            try {
                // The hardware echo canceller and noise suppressor are turned off, which leaves
                // those jobs to WebRTC's software audio processing.
                val audioDeviceModule = JavaAudioDeviceModule.builder(context.applicationContext)
                    .setUseHardwareAcousticEchoCanceler(false)
                    .setUseHardwareNoiseSuppressor(false)
                    .createAudioDeviceModule()
                builder.setAudioDeviceModule(audioDeviceModule)
            } catch (e: Throwable) {
                android.util.Log.w("WebRtcGlobalHolder", "Using default audio module fallback: ${e.message}")
            }

            factory = builder.createPeerConnectionFactory()

            isInitialized = true
            android.util.Log.d("WebRtcGlobalHolder", "Global WebRTC Engine and PeerConnectionFactory initialized successfully.")
        } catch (t: Throwable) {
            // Native initialization errors are logged and not rethrown
            android.util.Log.e("WebRtcGlobalHolder", "WebRTC native initialization error handled safely: ${t.message}")
        }
    }

    @Synchronized
    fun getEglBase(): EglBase {
        // Creates and stores a context if initialize has not, for example when setup failed before
        // EglBase.create.
        if (eglBase == null) {
            try {
                eglBase = EglBase.create()
            } catch (t: Throwable) {
                android.util.Log.e("WebRtcGlobalHolder", "EglBase creation failed: ${t.message}")
            }
        }
        // If storing failed, one more context is created without being stored, and any exception
        // from it reaches the caller.
        return eglBase ?: EglBase.create()
    }

    @Synchronized
    fun getPeerConnectionFactory(context: Context): PeerConnectionFactory {
        if (factory == null) {
            initialize(context)
        }
        // If the factory is still null, setup is run once more; if it fails again, factory!!
        // throws NullPointerException.
        return factory ?: run {
            initialize(context)
            factory!!
        }
    }
}
