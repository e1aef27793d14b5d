/*
 * Builds the per-call WebRTC media objects on top of the process-wide factory and EGL context in
 * WebRtcGlobalHolder, which the constructor sets up. createPeerConnection merges a fixed ICE
 * server list with the caller's servers into one RTC configuration. startLocalAudioTrack and
 * startLocalVideoTrack each build their source and track once and return that same track on later
 * calls until release clears it. switchCamera, setAudioEnabled and setVideoEnabled act on whatever
 * is current and do nothing when it is null. release hands the current resources, plus an optional
 * peer connection, to a single worker thread for teardown, so teardowns run one at a time in the
 * order they were asked for.
 */
package com.telrenor.app.calling

import android.content.Context
import android.util.Log
import com.telrenor.app.data.models.IceServerConfig
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.Camera1Enumerator
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.EglBase
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoSource
import org.webrtc.VideoTrack

class WebRtcEngine(private val context: Context) {
    private val tag = "ChitterWebRtcEngine"
    /**
     * One worker thread, so the disposal jobs queued by successive release calls never overlap and
     * run in the order they were submitted.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    private var videoCapturer: CameraVideoCapturer? = null
    private var surfaceTextureHelper: SurfaceTextureHelper? = null

    private var localVideoSource: VideoSource? = null
    /**
     * Callers can read it, for example to attach renderers, but only this class assigns it:
     * startLocalVideoTrack sets it and release clears it.
     */
    var localVideoTrack: VideoTrack? = null
        private set

    private var localAudioSource: AudioSource? = null
    private var localAudioTrack: AudioTrack? = null

    init {
        // Runs before any method can use the shared factory; after the first successful setup the
        // holder's own flag turns later calls into no-ops.
        WebRtcGlobalHolder.initialize(context.applicationContext)
    }

    /**
     * Every capturer from createCameraCapturer gets this handler, and it only logs, so camera
     * errors, disconnects and freezes neither stop capture nor clear any field here.
     */
    private val cameraEventsHandler = object : CameraVideoCapturer.CameraEventsHandler {
        override fun onCameraError(errorDescription: String?) { Log.e(tag, "Camera error handled safely: $errorDescription") }
        override fun onCameraDisconnected() { Log.w(tag, "Camera disconnected handled safely") }
        override fun onCameraFreezed(errorDescription: String?) { Log.w(tag, "Camera freezed: $errorDescription") }
        override fun onCameraOpening(cameraName: String?) { Log.d(tag, "Camera opening: $cameraName") }
        override fun onFirstFrameAvailable() { Log.d(tag, "Camera first frame available!") }
        override fun onCameraClosed() { Log.d(tag, "Camera closed cleanly") }
    }

    fun getEglBase(): EglBase = WebRtcGlobalHolder.getEglBase()

    /**
     * Passes on whatever the shared factory returns, which can be null. The caller owns the
     * connection and may hand it to release to be closed and disposed. Servers appear in this
     * order: the fixed STUN entries, then the fixed TURN entries, then the backend entries in
     * their given order.
     */
    fun createPeerConnection(
        iceServersConfig: List<IceServerConfig>,
        observer: PeerConnection.Observer
    ): PeerConnection? {
        val iceServers = mutableListOf<PeerConnection.IceServer>()
        
        // 1. Add public STUN servers for peer-to-peer discovery
        iceServers.add(PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer())
        iceServers.add(PeerConnection.IceServer.builder("stun:stun1.l.google.com:19302").createIceServer())
        iceServers.add(PeerConnection.IceServer.builder("stun:stun2.l.google.com:19302").createIceServer())
        iceServers.add(PeerConnection.IceServer.builder("stun:stun.cloudflare.com:3478").createIceServer())

        // 2. Add public TURN servers (OpenRelay Project) as fallback
        try {
            iceServers.add(
                PeerConnection.IceServer.builder("turn:openrelay.metered.ca:80")
                    .setUsername("openrelayproject")
                    .setPassword("TURN_PASSWORD_PLACEHOLDER")
                    .createIceServer()
            )
            iceServers.add(
                PeerConnection.IceServer.builder("turn:openrelay.metered.ca:443")
                    .setUsername("openrelayproject")
                    .setPassword("TURN_PASSWORD_PLACEHOLDER")
                    .createIceServer()
            )
            iceServers.add(
                PeerConnection.IceServer.builder("turn:openrelay.metered.ca:443?transport=tcp")
                    .setUsername("openrelayproject")
                    .setPassword("TURN_PASSWORD_PLACEHOLDER")
                    .createIceServer()
            )
            iceServers.add(
                PeerConnection.IceServer.builder("turns:openrelay.metered.ca:443?transport=tcp")
                    .setUsername("openrelayproject")
                    .setPassword("TURN_PASSWORD_PLACEHOLDER")
                    .createIceServer()
            )
        } catch (e: Exception) {
            Log.w(tag, "Could not add OpenRelay TURN servers: ${e.message}")
        }

        // 3. Parse and add backend-provided ICE servers, skipping the excluded TURN host
        for (config in iceServersConfig) {
            // urls may be a single string or a list; non-string list items and any other type are
            // dropped, so a list of "a", 5, "b" yields two servers and null yields none.
            val urls = when (val u = config.urls) {
                is String -> listOf(u)
                is List<*> -> u.filterIsInstance<String>()
                else -> emptyList()
            }
            // Each URL becomes its own IceServer, and every one of them carries the same username
            // and credential from its config.
            for (urlStr in urls) {
                // Only the matching URL is skipped; other URLs in the same config are still added.
                if (urlStr.contains("turn.calls-backend.example")) continue
                val builder = PeerConnection.IceServer.builder(urlStr)
                // A null or empty username or credential is left unset instead of being set to an
                // empty string.
                if (!config.username.isNullOrEmpty()) {
                    builder.setUsername(config.username)
                }
                if (!config.credential.isNullOrEmpty()) {
                    builder.setPassword(config.credential)
                }
                iceServers.add(builder.createIceServer())
            }
        }

        // MAXBUNDLE with RTCP mux REQUIRE puts all media and RTCP on one transport.
        // GATHER_CONTINUALLY keeps collecting candidates as networks change, a pool of 2 gathers
        // candidates ahead of the offer or answer, and ALL allows host, reflexive and relay
        // candidates.
        val rtcConfig = PeerConnection.RTCConfiguration(iceServers).apply {
            tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED
            bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
            rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
            iceTransportsType = PeerConnection.IceTransportsType.ALL
            iceCandidatePoolSize = 2
            keyType = PeerConnection.KeyType.ECDSA
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
        }

        // getPeerConnectionFactory sets up the shared holder first if an earlier attempt left the
        // factory null.
        return WebRtcGlobalHolder.getPeerConnectionFactory(context.applicationContext)
            .createPeerConnection(rtcConfig, observer)
    }

    /**
     * The lock is on this engine and is shared with startLocalVideoTrack and release, so two
     * concurrent calls cannot each build a source.
     */
    @Synchronized
    fun startLocalAudioTrack(): AudioTrack? {
        if (localAudioTrack != null) return localAudioTrack

        val audioConstraints = MediaConstraints().apply {
            mandatory.add(MediaConstraints.KeyValuePair("googEchoCancellation", "true"))
            mandatory.add(MediaConstraints.KeyValuePair("googAutoGainControl", "true"))
            mandatory.add(MediaConstraints.KeyValuePair("googHighpassFilter", "true"))
            mandatory.add(MediaConstraints.KeyValuePair("googNoiseSuppression", "true"))
        }

        val factory = WebRtcGlobalHolder.getPeerConnectionFactory(context.applicationContext)
        localAudioSource = factory.createAudioSource(audioConstraints)
        // The track id is fixed. The source stays in a field so that release can dispose it after
        // the track.
        localAudioTrack = factory.createAudioTrack("CHITTER_AUDIO_TRACK", localAudioSource)
        localAudioTrack?.setEnabled(true)

        Log.d(tag, "Local audio track created.")
        return localAudioTrack
    }

    @Synchronized
    fun startLocalVideoTrack(isFront: Boolean = true): VideoTrack? {
        // An existing track is returned as is, so isFront has no effect on repeat calls;
        // switchCamera changes the facing of a running capturer.
        if (localVideoTrack != null) return localVideoTrack

        try {
            // When no camera can be opened, null is returned before any field is set.
            val capturer = createCameraCapturer(isFront) ?: return null
            videoCapturer = capturer

            // The helper gives capture a thread and a texture in the shared EGL context, the same
            // context the shared encoder and decoder factories were built with.
            surfaceTextureHelper = SurfaceTextureHelper.create(
                "CaptureThread",
                getEglBase().eglBaseContext
            )

            val factory = WebRtcGlobalHolder.getPeerConnectionFactory(context.applicationContext)
            localVideoSource = factory.createVideoSource(capturer.isScreencast)
            // Initialization must come before startCapture. Frames then flow from the capturer
            // through the helper into the video source's observer.
            capturer.initialize(surfaceTextureHelper, context.applicationContext, localVideoSource?.capturerObserver)
            
            // Fall back to a lower capture size if the first one fails
            try {
                // The arguments are width, height and frames per second: 640x480 at 24 fps first,
                // then 320x240 at 15 fps if that throws.
                capturer.startCapture(640, 480, 24)
            } catch (t: Throwable) {
                try {
                    capturer.startCapture(320, 240, 15)
                } catch (t2: Throwable) {
                    // Capture could not start; the track is still created
                }
            }

            // This runs even when both capture attempts threw, so the track can exist without
            // receiving frames.
            localVideoTrack = factory.createVideoTrack("CHITTER_VIDEO_TRACK", localVideoSource)
            localVideoTrack?.setEnabled(true)

            Log.d(tag, "Local video track created.")
            return localVideoTrack
        } catch (e: Throwable) {
            Log.e(tag, "startLocalVideoTrack failed safely: ${e.message}")
            return null
        }
    }

    /**
     * Does nothing when no capturer exists. The outcome is only logged, so callers are not told
     * which camera is now active.
     */
    fun switchCamera() {
        videoCapturer?.switchCamera(object : CameraVideoCapturer.CameraSwitchHandler {
            override fun onCameraSwitchDone(isFrontCamera: Boolean) {
                Log.d(tag, "Camera switched. isFrontCamera: $isFrontCamera")
            }
            override fun onCameraSwitchError(errorDescription: String) {
                Log.e(tag, "Camera switch error: $errorDescription")
            }
        })
    }

    /**
     * Toggles only whether the track carries media; the audio source stays allocated until
     * release.
     */
    fun setAudioEnabled(enabled: Boolean) {
        localAudioTrack?.setEnabled(enabled)
    }

    /**
     * Capture keeps running while the track is disabled; only release stops the camera.
     */
    fun setVideoEnabled(enabled: Boolean) {
        localVideoTrack?.setEnabled(enabled)
    }

    /**
     * Returns the first capturer that can be created, or null. Camera2 is tried first if the
     * device supports it, then Camera1 with texture capture. Each enumerator is searched for the
     * requested facing and then for any camera before the next one is tried, so when Camera2 has
     * only a back camera and front is asked for, that back camera wins over a front camera under
     * Camera1.
     */
    private fun createCameraCapturer(isFront: Boolean): CameraVideoCapturer? {
        try {
            val enumerators = mutableListOf<CameraEnumerator>()
            // Each enumerator has its own try, so a failure while checking or building one still
            // lets the other be added.
            try { if (Camera2Enumerator.isSupported(context)) enumerators.add(Camera2Enumerator(context)) } catch (e: Throwable) { Log.w(tag, "Camera2Enumerator failed: ${e.message}") }
            try { enumerators.add(Camera1Enumerator(true)) } catch (e: Throwable) { Log.w(tag, "Camera1Enumerator failed: ${e.message}") }

            for (enumerator in enumerators) {
                val deviceNames = enumerator.deviceNames
                // First: try to get the requested camera (front/back)
                for (deviceName in deviceNames) {
                    if (isFront && enumerator.isFrontFacing(deviceName)) {
                        val capturer = enumerator.createCapturer(deviceName, cameraEventsHandler)
                        if (capturer != null) return capturer
                    } else if (!isFront && enumerator.isBackFacing(deviceName)) {
                        val capturer = enumerator.createCapturer(deviceName, cameraEventsHandler)
                        if (capturer != null) return capturer
                    }
                }
                // Fallback: use any camera of this enumerator regardless of facing
                for (deviceName in deviceNames) {
                    val capturer = enumerator.createCapturer(deviceName, cameraEventsHandler)
                    if (capturer != null) return capturer
                }
            }
        } catch (e: Throwable) {
            Log.e(tag, "Camera capturer creation failed safely: ${e.message}")
        }
        return null
    }

    /**
     * Returns at once; disposal happens later on the executor. The shared factory and EGL context
     * are not touched, so later calls can reuse them. The resources are taken and the fields
     * cleared here, under the lock the start methods hold, so a track started after this call is
     * neither the old one nor disposed with it.
     */
    @Synchronized
    fun release(peerConnectionToDispose: PeerConnection? = null) {
        // Each field is read and cleared in one step, so the worker below holds the only remaining
        // references.
        val videoCapturer = this.videoCapturer.also { this.videoCapturer = null }
        val surfaceTextureHelper = this.surfaceTextureHelper.also { this.surfaceTextureHelper = null }
        val localVideoTrack = this.localVideoTrack.also { this.localVideoTrack = null }
        val localVideoSource = this.localVideoSource.also { this.localVideoSource = null }
        val localAudioTrack = this.localAudioTrack.also { this.localAudioTrack = null }
        val localAudioSource = this.localAudioSource.also { this.localAudioSource = null }
        // Capture is stopped before the capturer is disposed, and the peer connection is closed
        // before the tracks and sources it may use. Each track goes before its source, and the
        // helper goes after the video source. Every step has its own try, so one failure does not
        // skip the rest.
        executor.execute {
            try {
                videoCapturer?.stopCapture()
            } catch (e: Throwable) {}
            try {
                videoCapturer?.dispose()
            } catch (e: Throwable) {}
            try {
                try { surfaceTextureHelper?.stopListening() } catch (e: Throwable) {}
                try { peerConnectionToDispose?.close() } catch (e: Throwable) {}
                try { peerConnectionToDispose?.dispose() } catch (e: Throwable) {}

                try { localVideoTrack?.dispose() } catch (e: Throwable) {}

                try { localVideoSource?.dispose() } catch (e: Throwable) {}

                try { surfaceTextureHelper?.dispose() } catch (e: Throwable) {}

                try { localAudioTrack?.dispose() } catch (e: Throwable) {}

                try { localAudioSource?.dispose() } catch (e: Throwable) {}

                Log.d(tag, "WebRtcEngine per-call resources released cleanly.")
            } catch (e: Exception) {
                Log.e(tag, "Error releasing WebRtcEngine session: ${e.message}")
            }
        }
    }
}
