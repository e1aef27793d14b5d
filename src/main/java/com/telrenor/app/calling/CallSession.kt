/*
 * Runs one WebRTC call, outgoing or incoming, from signalling through media setup to teardown, and
 * publishes its progress as state flows. An outgoing call runs startOutgoingCall, then the ack and
 * ringing callbacks, then onAnswerReceived. An incoming call runs prepareIncomingCall, then
 * acceptIncomingCall. Both paths reach markConnectedAndNotifyServer once the connection reports
 * CONNECTED. Remote ICE candidates that arrive before a remote description is applied wait in a
 * locked list until they are drained, and ICE failures start an ICE restart with an 18-second
 * grace period. Timer jobs and volatile flags are shared between the Main and Default dispatchers,
 * and endCall or rejectCall tear down at most once under endLock before calling onSessionEnded.
 */
package com.telrenor.app.calling

import android.util.Log
import com.telrenor.app.data.models.IceServerConfig
import com.telrenor.app.realtime.VyomWebSocketManager
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpTransceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.VideoTrack

/**
 * Registers itself as the PeerConnection.Observer, so every WebRTC callback lands in this class.
 * The default scope pairs Main with a SupervisorJob, so a failing child coroutine does not cancel
 * the timers. initialInfo is never reassigned, and live changes go to _sessionInfo instead.
 */
class CallSession(
    val initialInfo: CallSessionInfo,
    private val webRtcEngine: WebRtcEngine,
    internal val audioDeviceManager: CallAudioDeviceManager,
    internal val webSocketManager: VyomWebSocketManager,
    private val onSessionEnded: (CallSession, String) -> Unit,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
) : PeerConnection.Observer {

    internal val tag = "ChitterCallSession"

    /**
     * Every transition is a copy of the current value, so any field not named in a copy keeps its
     * previous value (for example, endReason stays null until the call ends).
     */
    private val _sessionInfo = MutableStateFlow(initialInfo)
    val sessionInfo: StateFlow<CallSessionInfo> = _sessionInfo.asStateFlow()

    /**
     * Holds the first remote VideoTrack seen by onTrack or onAddStream. cleanup sets it back to
     * null.
     */
    private val _remoteVideoTrack = MutableStateFlow<VideoTrack?>(null)
    val remoteVideoTrack: StateFlow<VideoTrack?> = _remoteVideoTrack.asStateFlow()

    /**
     * Non-null only after initializePeerConnection has added a camera track. It stays null for
     * audio calls and when the camera failed.
     */
    private val _localVideoTrack = MutableStateFlow<VideoTrack?>(null)
    val localVideoTrackFlow: StateFlow<VideoTrack?> = _localVideoTrack.asStateFlow()

    /**
     * Null before initializePeerConnection runs and again after cleanup. Other methods reach it
     * through ?., so calls that arrive after teardown do nothing.
     */
    var peerConnection: PeerConnection? = null
    /**
     * Each of these jobs is cancelled before it is replaced, and endCall and rejectCall cancel all
     * three.
     */
    private var durationJob: Job? = null
    private var outgoingTimeoutJob: Job? = null
    private var connectingTimeoutJob: Job? = null
    /**
     * Both onIceConnectionChange and onConnectionChange call markConnectedAndNotifyServer, and
     * this flag lets CALL_CONNECTED go out only once.
     */
    @Volatile private var hasNotifiedServerConnected = false
    /**
     * The first acceptIncomingCall sets this flag and it is never cleared, so a repeated tap
     * returns immediately, as does a retry after a failed accept.
     */
    @Volatile private var isAcceptingOrAccepted = false
    /**
     * Set by the first non-blank answer. After that, an answer is treated as an ICE-restart answer
     * only while isIceRestartPending is true; otherwise it is ignored.
     */
    @Volatile private var isAnswerProcessed = false
    /**
     * Set only after a restart offer has been applied locally, and cleared when a non-blank answer
     * to it arrives.
     */
    @Volatile private var isIceRestartPending = false

    // Stored SDP offer and ICE servers for delayed incoming call acceptance
    private var pendingSdpOffer: Map<String, Any> = emptyMap()
    /**
     * acceptIncomingCall falls back to these values only when its own arguments are empty.
     */
    private var pendingIceServers: List<IceServerConfig> = emptyList()

    // ICE candidate race condition safety buffer
    private val pendingRemoteCandidates = Collections.synchronizedList(mutableListOf<IceCandidate>())
    /**
     * Once true, addRemoteIceCandidate passes candidates straight to the connection instead of
     * queueing them.
     */
    @Volatile private var isRemoteDescriptionSet = false
    
    /**
     * The early-return checks read this flag without the lock. Only endCall and rejectCall set it,
     * and they do so under endLock.
     */
    @Volatile private var isEnded = false
    /**
     * Guards only the check-and-set of isEnded shared by endCall and rejectCall.
     */
    private val endLock = Any()


    /**
     * Prefers the track this session added, and otherwise falls back to the engine's current
     * track, so a preview can still be read when _localVideoTrack is null.
     */
    val localVideoTrack: VideoTrack?
        get() = _localVideoTrack.value ?: webRtcEngine.localVideoTrack

    /**
     * Reads the engine's EglBase on every call; the session keeps no EGL state of its own.
     */
    fun getEglBaseContext(): EglBase.Context = webRtcEngine.getEglBase().eglBaseContext

    /**
     * Creates the WebRTC Peer Connection and initializes local audio/video capture.
     */
    @Synchronized
    fun initializePeerConnection(iceServers: List<IceServerConfig>) {
        // @Synchronized together with this null check turns a second call into a no-op, so the
        // caller and callee paths cannot build two connections.
        if (peerConnection != null) return

        try {
            Log.d(tag, "[Stage: INIT_PEER_CONNECTION] Initializing PeerConnection for callId=${initialInfo.callId}...")
            
            // Passes this session as the observer, so ICE, state and track callbacks for the new
            // connection arrive in the overrides below.
            val pc = webRtcEngine.createPeerConnection(iceServers, this@CallSession)
            peerConnection = pc

            // A null connection ends the call at once with PEER_CONNECTION_FAILED. cleanup then
            // finds peerConnection null and hands null to release.
            if (pc == null) {
                Log.e(tag, "[Stage: INIT_PEER_CONNECTION_FAIL] Failed to create PeerConnection.")
                endCall("PEER_CONNECTION_FAILED")
                return
            }

            // Add Local Audio Track
            val audioTrack = webRtcEngine.startLocalAudioTrack()
            if (audioTrack != null) {
                // Audio and video are added under the same stream id, so the remote side receives
                // them grouped as one stream.
                pc.addTrack(audioTrack, listOf("CHITTER_MEDIA_STREAM"))
                Log.d(tag, "[Stage: LOCAL_AUDIO_TRACK_ADDED] Added local audio track to PeerConnection.")
            }

            // Add Local Video Track if Video Call
            if (initialInfo.callType == CallType.VIDEO) {
                // Camera errors are caught here rather than by the outer catch, so a failed camera
                // leaves an audio-only call instead of ending it.
                try {
                    val videoTrack = webRtcEngine.startLocalVideoTrack(initialInfo.isFrontCamera)
                    if (videoTrack != null) {
                        _localVideoTrack.value = videoTrack
                        pc.addTrack(videoTrack, listOf("CHITTER_MEDIA_STREAM"))
                        Log.d(tag, "[Stage: LOCAL_VIDEO_TRACK_ADDED] Added local video track to PeerConnection.")
                    } else {
                        Log.w(tag, "[Stage: LOCAL_VIDEO_UNAVAILABLE] Camera not available; continuing seamlessly with HD audio.")
                    }
                } catch (e: Throwable) {
                    Log.e(tag, "[Stage: LOCAL_VIDEO_ERROR] Video capture init error: ${e.message}; continuing audio-only.")
                }
            }

        } catch (e: Exception) {
            // Any other setup failure ends the call with PEER_CONNECTION_FAILED.
            Log.e(tag, "[Stage: INIT_PEER_CONNECTION_ERROR] PeerConnection init failed: ${e.message}")
            endCall("PEER_CONNECTION_FAILED")
        }
    }

    // ── OUTGOING CALL FLOW ────────────────────────────────────────────────

    fun startOutgoingCall(iceServers: List<IceServerConfig>) {
        // 35-second timeout for unanswered calls
        outgoingTimeoutJob?.cancel()
        // Starts the 35-second no-answer timer before any setup, so the timer also covers
        // connection and offer creation. It ends the call only while the state is still
        // OUTGOING_INITIATING or OUTGOING_RINGING, so a call that has moved to CONNECTING is left
        // alone.
        outgoingTimeoutJob = scope.launch {
            delay(35_000)
            if (_sessionInfo.value.state == CallState.OUTGOING_INITIATING ||
                _sessionInfo.value.state == CallState.OUTGOING_RINGING) {
                Log.w(tag, "[OUTGOING_TIMEOUT] Call not answered within 35s. Ending call.")
                endCall("NO_ANSWER")
            }
        }

        // Audio start, connection creation and offer creation run on Default, off the main thread,
        // while the timer above stays on Main.
        scope.launch(Dispatchers.Default) {
            try {
                Log.d(tag, "[CALL_REQUEST_CREATED] callId=${initialInfo.callId} caller=${initialInfo.peerId} type=${initialInfo.callType} thread=${Thread.currentThread().name}")
                // The speaker default follows the call type: VIDEO gives isSpeakerOn true and
                // AUDIO gives false. The same value goes to audioDeviceManager.start, so the
                // published state and the audio routing agree.
                _sessionInfo.value = _sessionInfo.value.copy(
                    state = CallState.OUTGOING_INITIATING,
                    isSpeakerOn = initialInfo.callType == CallType.VIDEO
                )

                audioDeviceManager.start(isSpeakerDefault = initialInfo.callType == CallType.VIDEO)
                // Must run before createOffer. If it fails, endCall has already run and
                // peerConnection is null, so the createOffer call below is skipped.
                initializePeerConnection(iceServers)

                // For an AUDIO call this builds OfferToReceiveAudio=true and
                // OfferToReceiveVideo=false, so the offer does not ask for remote video.
                val constraints = MediaConstraints().apply {
                    mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
                    mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", if (initialInfo.callType == CallType.VIDEO) "true" else "false"))
                }

                // Hands the session to OutgoingOfferObserver, which receives the offer once WebRTC
                // has created it.
                peerConnection?.createOffer(OutgoingOfferObserver(this@CallSession), constraints)

            } catch (e: Exception) {
                // Any exception in the background setup ends the call with OUTGOING_CALL_FAILED.
                Log.e(tag, "[OUTGOING_CALL_ERROR] startOutgoingCall failed: ${e.message}")
                endCall("OUTGOING_CALL_FAILED")
            }
        }
    }

    // ── CALLER CALLBACKS & TIMERS ────────────────────────────────────────

    fun onRingingReceived() {
        Log.d(tag, "[CALL_RINGING_RECEIVED] Peer received invite and is ringing (callId=${initialInfo.callId}, thread=${Thread.currentThread().name})")
        // Unlike onInviteAckReceived, this sets OUTGOING_RINGING whatever the current state is.
        _sessionInfo.value = _sessionInfo.value.copy(state = CallState.OUTGOING_RINGING)
        audioDeviceManager.playOutgoingRingTone()
    }

    // ── RINGBACK TONE & CALLER ACK ───────────────────────────────────────

    fun onInviteAckReceived() {
        Log.d(tag, "[CALL_REQUEST_ACK] Server acknowledged invite (callId=${initialInfo.callId}). Starting ringback tone.")
        // Moves to ringing only from OUTGOING_INITIATING, so a late ack cannot pull a connecting
        // or connected call back. The ringback tone is played in either case.
        if (_sessionInfo.value.state == CallState.OUTGOING_INITIATING) {
            _sessionInfo.value = _sessionInfo.value.copy(state = CallState.OUTGOING_RINGING)
        }
        audioDeviceManager.playOutgoingRingTone()
    }

    // ── INCOMING CALL FLOW ────────────────────────────────────────────────

    fun prepareIncomingCall(sdpOffer: Map<String, Any>, iceServers: List<IceServerConfig>) {
        Log.d(tag, "[INCOMING_CALL_PREPARED] Storing SDP offer and ICE servers for callId=${initialInfo.callId}")
        // Only stores the offer and servers. Nothing is created until acceptIncomingCall runs.
        pendingSdpOffer = sdpOffer
        pendingIceServers = iceServers
    }

    fun acceptIncomingCall(
        sdpOfferMap: Map<String, Any> = emptyMap(),
        iceServers: List<IceServerConfig> = emptyList()
    ) {
        // Sets the flag before doing any work, so a second accept returns even while the first is
        // still running.
        if (isEnded || isAcceptingOrAccepted) return
        isAcceptingOrAccepted = true
        try {
            Log.d(tag, "[Stage: ACCEPT_INCOMING_CALL] User accepted incoming call.")
            
            // Stop ringtones immediately
            try {
                // Errors from stopping the ringtone are swallowed, so they cannot block
                // acceptance.
                audioDeviceManager.stopRingtones()
            } catch (e: Exception) {}
            
            // Arguments win only when they are non-empty. For example, calling
            // acceptIncomingCall() with no arguments after prepareIncomingCall uses both stored
            // values.
            val finalOffer = if (sdpOfferMap.isNotEmpty()) sdpOfferMap else pendingSdpOffer
            val finalIce = if (iceServers.isNotEmpty()) iceServers else pendingIceServers

            // With neither an argument nor a stored offer, the call is ended with NO_SDP_OFFER
            // before any audio or connection work starts.
            if (finalOffer.isEmpty()) {
                Log.e(tag, "[Stage: ACCEPT_FAIL_NO_SDP] Cannot accept: no SDP offer stored!")
                endCall("NO_SDP_OFFER")
                return
            }

            // Cancel pending timeouts and start the connecting timeout
            outgoingTimeoutJob?.cancel()
            connectingTimeoutJob?.cancel()
            // Starts the 45-second connecting timer. It ends the call with ICE_FAILED only if the
            // state is still CONNECTING. markConnectedAndNotifyServer cancels it, and a call that
            // has moved to RECONNECTING is also left alone.
            connectingTimeoutJob = scope.launch {
                delay(45_000)
                if (_sessionInfo.value.state == CallState.CONNECTING) {
                    Log.w(tag, "[CONNECTING_TIMEOUT] WebRTC connection not established within 45s. Ending call.")
                    endCall("ICE_FAILED")
                }
            }

            // CONNECTING is set before the background work starts, so the timer above is checking
            // a state that is already in place.
            _sessionInfo.value = _sessionInfo.value.copy(
                state = CallState.CONNECTING,
                isSpeakerOn = initialInfo.callType == CallType.VIDEO
            )

            audioDeviceManager.start(isSpeakerDefault = initialInfo.callType == CallType.VIDEO)

            scope.launch(Dispatchers.Default) {
                try {
                    // Builds the connection before the offer is applied.
                    // AcceptCallRemoteOfferObserver then receives the session and continues from
                    // the applied offer.
                    initializePeerConnection(finalIce)

                    // A missing "type" falls back to "offer". A missing "sdp" becomes an empty
                    // string, which is passed on as is.
                    val sdpType = finalOffer["type"] as? String ?: "offer"
                    val sdpString = finalOffer["sdp"] as? String ?: ""

                    val remoteDescription = SessionDescription(
                        SessionDescription.Type.fromCanonicalForm(sdpType),
                        sdpString
                    )

                    peerConnection?.setRemoteDescription(
                        AcceptCallRemoteOfferObserver(this@CallSession),
                        remoteDescription
                    )
                } catch (e: Exception) {
                    Log.e(tag, "[Stage: ACCEPT_CALL_BG_ERROR] acceptIncomingCall background error: ${e.message}")
                    endCall("ACCEPT_FAILED")
                }
            }

        } catch (e: Exception) {
            Log.e(tag, "[Stage: ACCEPT_CALL_ERROR] acceptIncomingCall failed: ${e.message}")
            endCall("ACCEPT_FAILED")
        }
    }

    fun onAnswerReceived(sdpAnswerMap: Map<String, Any>) {
        // The server relays the peer's CALL_RENEGOTIATION_ANSWER as CALL_ANSWER, which arrives here
        // like the first answer. While an ICE-restart offer is outstanding it is applied as that
        // offer's answer.
        if (!isEnded && isAnswerProcessed && isIceRestartPending) {
            // A blank SDP returns with the restart still pending, so a later non-blank answer can
            // still complete it.
            val restartSdp = sdpAnswerMap["sdp"] as? String ?: ""
            if (restartSdp.isBlank()) return
            isIceRestartPending = false
            // The flag is cleared before the asynchronous apply. A second restart answer arriving
            // meanwhile takes the duplicate path below and is ignored.
            scope.launch(Dispatchers.Default) { applyRemoteAnswer(sdpAnswerMap, restartSdp) }
            return
        }
        // Ignored when the call has ended, or when an answer was already handled and no restart is
        // pending.
        if (isEnded || isAnswerProcessed) {
            Log.d(tag, "[Stage: ANSWER_RECEIVED_IGNORED] Duplicate or ended call answer ignored for callId=${initialInfo.callId}")
            return
        }
        val sdpString = sdpAnswerMap["sdp"] as? String ?: ""
        // The blank check comes before isAnswerProcessed is set, so an empty answer does not block
        // a later valid one.
        if (sdpString.isBlank()) return
        
        isAnswerProcessed = true
        Log.d(tag, "[Stage: ANSWER_RECEIVED] Caller received SDP answer from callee.")

        // Stop ringback tone immediately
        try {
            audioDeviceManager.stopRingtones()
        } catch (e: Exception) {}

        // Cancel outgoing timeout right away and start the connecting timeout
        outgoingTimeoutJob?.cancel()
        connectingTimeoutJob?.cancel()
        // Same 45-second CONNECTING timer as on the accepting side. The outgoing timer is
        // cancelled first, so the no-answer timer cannot end the call from here on.
        connectingTimeoutJob = scope.launch {
            delay(45_000)
            if (_sessionInfo.value.state == CallState.CONNECTING) {
                Log.w(tag, "[CONNECTING_TIMEOUT] WebRTC connection not established within 45s. Ending call.")
                endCall("ICE_FAILED")
            }
        }

        // Transition to CONNECTING state
        if (_sessionInfo.value.state != CallState.CONNECTED) {
            _sessionInfo.value = _sessionInfo.value.copy(state = CallState.CONNECTING)
        }

        // Apply the remote answer on a background dispatcher
        scope.launch(Dispatchers.Default) {
            try {
                // A missing "type" falls back to "answer". RemoteAnswerObserver receives the
                // session once the description is applied.
                val sdpType = sdpAnswerMap["type"] as? String ?: "answer"
                val remoteDescription = SessionDescription(
                    SessionDescription.Type.fromCanonicalForm(sdpType),
                    sdpString
                )
                peerConnection?.setRemoteDescription(
                    RemoteAnswerObserver(this@CallSession),
                    remoteDescription
                )
            } catch (e: Exception) {
                // Errors here are only logged, and the call stays in CONNECTING until the timer
                // above ends it.
                Log.e(tag, "[Stage: ANSWER_RECEIVED_ERROR] onAnswerReceived background error: ${e.message}")
            }
        }
    }

    /**
     * Answers an offer started by the peer in four steps: apply it, drain buffered candidates,
     * create and apply an answer, then send CALL_RENEGOTIATION_ANSWER. A failure or a null answer
     * at any step stops the chain and nothing is sent.
     */
    fun onRenegotiationOfferReceived(sdpOfferMap: Map<String, Any>) {
        if (isEnded) return
        scope.launch(Dispatchers.Default) {
            try {
                val sdpType = sdpOfferMap["type"] as? String ?: "offer"
                val sdpString = sdpOfferMap["sdp"] as? String ?: ""
                // A blank SDP is dropped without applying anything.
                if (sdpString.isBlank()) return@launch

                val remoteDescription = SessionDescription(
                    SessionDescription.Type.fromCanonicalForm(sdpType),
                    sdpString
                )

                // 1. Set Remote Description
                peerConnection?.setRemoteDescription(object : SdpObserver {
                    override fun onCreateSuccess(desc: SessionDescription?) {}
                    override fun onSetSuccess() {
                        Log.d(tag, "Renegotiation remote offer set. Creating answer...")
                        // 2. Drain pending candidates if any
                        synchronized(pendingRemoteCandidates) {
                            // The flag is set inside the queue's lock. A candidate arriving
                            // concurrently therefore either waits for the drain or is added
                            // directly, and is never left behind in the queue.
                            isRemoteDescriptionSet = true
                            if (pendingRemoteCandidates.isNotEmpty()) {
                                val iter = pendingRemoteCandidates.iterator()
                                while (iter.hasNext()) {
                                    try {
                                        peerConnection?.addIceCandidate(iter.next())
                                    } catch (e: Exception) {}
                                    // Each candidate is removed even when adding it throws, so the
                                    // queue ends up empty.
                                    iter.remove()
                                }
                            }
                        }
                        // 3. Create Answer
                        val constraints = MediaConstraints().apply {
                            // Same receive constraints as the first outgoing offer, chosen from
                            // the call type.
                            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
                            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", if (initialInfo.callType == CallType.VIDEO) "true" else "false"))
                        }
                        peerConnection?.createAnswer(object : SdpObserver {
                            override fun onCreateSuccess(answerDesc: SessionDescription?) {
                                if (answerDesc == null) return
                                peerConnection?.setLocalDescription(object : SdpObserver {
                                    override fun onCreateSuccess(d: SessionDescription?) {}
                                    override fun onSetSuccess() {
                                        // The answer is sent only after it has been applied
                                        // locally, and it goes to initialInfo.peerId.
                                        webSocketManager.send(
                                            mapOf(
                                                "type" to "CALL_RENEGOTIATION_ANSWER",
                                                "callId" to initialInfo.callId,
                                                "targetUserId" to initialInfo.peerId,
                                                "sdpAnswer" to mapOf(
                                                    "type" to answerDesc.type.canonicalForm(),
                                                    "sdp" to answerDesc.description
                                                )
                                            )
                                        )
                                    }
                                    override fun onCreateFailure(error: String?) {}
                                    override fun onSetFailure(error: String?) {}
                                }, answerDesc)
                            }
                            override fun onSetSuccess() {}
                            override fun onCreateFailure(error: String?) {}
                            override fun onSetFailure(error: String?) {}
                        }, constraints)
                    }
                    override fun onCreateFailure(error: String?) {}
                    override fun onSetFailure(error: String?) {}
                }, remoteDescription)
            } catch (e: Exception) {}
        }
    }

    private fun performIceRestart() {
        // Only the outgoing side restarts ICE. On the incoming side, and after the call has ended,
        // this returns at once.
        if (isEnded || !initialInfo.isOutgoing) return
        scope.launch(Dispatchers.Default) {
            try {
                // A failure in restartIce is swallowed, and the restart offer below is still
                // attempted.
                peerConnection?.restartIce()
            } catch (e: Exception) {}
            
            try {
                val constraints = MediaConstraints().apply {
                    // The IceRestart constraint asks WebRTC for new ICE credentials in this offer,
                    // alongside the usual receive flags.
                    mandatory.add(MediaConstraints.KeyValuePair("IceRestart", "true"))
                    mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
                    mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", if (initialInfo.callType == CallType.VIDEO) "true" else "false"))
                }
                peerConnection?.createOffer(object : SdpObserver {
                    override fun onCreateSuccess(desc: SessionDescription?) {
                        if (desc == null) return
                        peerConnection?.setLocalDescription(object : SdpObserver {
                            override fun onCreateSuccess(d: SessionDescription?) {}
                            override fun onSetSuccess() {
                                // Set after the local description is applied and before the send,
                                // so the peer's answer is routed into the restart branch of
                                // onAnswerReceived.
                                isIceRestartPending = true
                                webSocketManager.send(
                                    mapOf(
                                        "type" to "CALL_RENEGOTIATION_OFFER",
                                        "callId" to initialInfo.callId,
                                        "targetUserId" to initialInfo.peerId,
                                        "sdpOffer" to mapOf(
                                            "type" to desc.type.canonicalForm(),
                                            "sdp" to desc.description
                                        )
                                    )
                                )
                            }
                            override fun onCreateFailure(error: String?) {}
                            override fun onSetFailure(error: String?) {}
                        }, desc)
                    }
                    override fun onSetSuccess() {}
                    override fun onCreateFailure(error: String?) {}
                    override fun onSetFailure(error: String?) {}
                }, constraints)
            } catch (e: Exception) {
                Log.w(tag, "performIceRestart error: ${e.message}")
            }
        }
    }

    /**
     * Both the ICE and the peer-connection callbacks call this method, and it does each part once.
     * The state change and timer start happen only on moving into CONNECTED, and CALL_CONNECTED is
     * sent only once.
     */
    private fun markConnectedAndNotifyServer() {
        outgoingTimeoutJob?.cancel()
        connectingTimeoutJob?.cancel()
        
        // Stop ringtones
        try {
            audioDeviceManager.stopRingtones()
        } catch (e: Exception) {}

        // If ICE reports CONNECTED and then COMPLETED, the second call finds CONNECTED and leaves
        // the timer alone. After a return from RECONNECTING, startCallTimer relaunches the ticker
        // but durationSeconds is kept, so counting resumes from its current value.
        if (_sessionInfo.value.state != CallState.CONNECTED) {
            _sessionInfo.value = _sessionInfo.value.copy(state = CallState.CONNECTED)
            startCallTimer()
        }

        if (!hasNotifiedServerConnected) {
            hasNotifiedServerConnected = true
            try {
                webSocketManager.send(
                    mapOf(
                        "type" to "CALL_CONNECTED",
                        "callId" to initialInfo.callId
                    )
                )
            } catch (e: Exception) {}
        }
    }

    // ── ICE CANDIDATES ──────────────────────────────────────────────────

    fun addRemoteIceCandidate(sdpMid: String, sdpMLineIndex: Int, candidate: String) {
        try {
            // A blank candidate string is dropped without touching the queue.
            if (candidate.isBlank()) return
            val iceCandidate = IceCandidate(sdpMid, sdpMLineIndex, candidate)
            // The connection is read once, before the lock, and that same reference is used inside
            // it.
            val pc = peerConnection
            
            // Race safety check: queue candidate if set remote description hasn't completed! The
            // check and the queueing hold the queue's lock, so a drain cannot run in between.
            synchronized(pendingRemoteCandidates) {
                // A candidate is added directly only when a remote description is applied and a
                // connection exists. Otherwise it is queued, for example when the callee receives
                // candidates before acceptIncomingCall has built the connection.
                if (isRemoteDescriptionSet && pc != null) {
                    pc.addIceCandidate(iceCandidate)
                    Log.d(tag, "[Stage: ADD_ICE_CANDIDATE] Added remote ICE candidate directly.")
                } else {
                    pendingRemoteCandidates.add(iceCandidate)
                    Log.d(tag, "[Stage: BUFFER_ICE_CANDIDATE] Buffered remote ICE candidate (queue size: ${pendingRemoteCandidates.size})")
                }
            }
        } catch (e: Exception) {
            Log.e(tag, "[Stage: ADD_ICE_CANDIDATE_FAIL] addRemoteIceCandidate failed: ${e.message}")
        }
    }

    /**
     * Marks the remote description as applied, then adds all queued candidates in arrival order,
     * removing each one whether or not adding it succeeded. If peerConnection is null, the flag is
     * still set and the queue is left as it is.
     */
    internal fun drainPendingRemoteCandidates() {
        isRemoteDescriptionSet = true
        val pc = peerConnection ?: return
        synchronized(pendingRemoteCandidates) {
            if (pendingRemoteCandidates.isNotEmpty()) {
                Log.d(tag, "[Stage: DRAIN_ICE_CANDIDATES] Draining ${pendingRemoteCandidates.size} queued ICE candidates...")
                val iterator = pendingRemoteCandidates.iterator()
                while (iterator.hasNext()) {
                    val buffered = iterator.next()
                    try {
                        pc.addIceCandidate(buffered)
                    } catch (e: Exception) {
                        Log.w(tag, "[Stage: DRAIN_ICE_WARN] Could not add queued candidate: ${e.message}")
                    }
                    iterator.remove()
                }
            }
        }
    }

    // ── CONTROLS ────────────────────────────────────────────────────────

    fun toggleMute(): Boolean {
        // Example: with isAudioMuted false, mutedNow is true. The track is disabled, the device
        // microphone is muted, the state becomes muted, and the peer is sent isAudioMuted=true.
        val mutedNow = !_sessionInfo.value.isAudioMuted
        webRtcEngine.setAudioEnabled(!mutedNow)
        audioDeviceManager.setMicrophoneMute(mutedNow)
        _sessionInfo.value = _sessionInfo.value.copy(isAudioMuted = mutedNow)
        
        // Broadcast microphone status to peer
        webSocketManager.send(
            mapOf(
                "type" to "CALL_MEDIA_STATE",
                "callId" to initialInfo.callId,
                "isAudioMuted" to mutedNow,
                "isVideoEnabled" to _sessionInfo.value.isVideoEnabled
            )
        )
        
        return mutedNow
    }

    fun toggleSpeaker(): Boolean {
        // Changes local routing only. Unlike mute and video, no message is sent to the peer.
        val speakerNow = !_sessionInfo.value.isSpeakerOn
        audioDeviceManager.setSpeakerphoneOn(speakerNow)
        _sessionInfo.value = _sessionInfo.value.copy(isSpeakerOn = speakerNow)
        return speakerNow
    }

    fun switchCamera() {
        webRtcEngine.switchCamera()
        // Flips isFrontCamera after the engine call; nothing from the engine is read back to
        // confirm the switch.
        _sessionInfo.value = _sessionInfo.value.copy(isFrontCamera = !_sessionInfo.value.isFrontCamera)
    }

    fun toggleVideo(): Boolean {
        // Example: with isVideoEnabled true, videoNow is false. The engine disables video, the
        // state is updated, and the peer is sent isVideoEnabled=false together with the current
        // mute flag.
        val videoNow = !_sessionInfo.value.isVideoEnabled
        webRtcEngine.setVideoEnabled(videoNow)
        _sessionInfo.value = _sessionInfo.value.copy(isVideoEnabled = videoNow)
        
        // Broadcast camera status to peer
        webSocketManager.send(
            mapOf(
                "type" to "CALL_MEDIA_STATE",
                "callId" to initialInfo.callId,
                "isAudioMuted" to _sessionInfo.value.isAudioMuted,
                "isVideoEnabled" to videoNow
            )
        )
        
        return videoNow
    }

    // ── TERMINATION ────────────────────────────────────────────────────

    fun endCall(reason: String = "NORMAL") {
        // Checked and set under one lock, so two threads cannot both pass.
        synchronized(endLock) { if (isEnded) return; isEnded = true } // Prevent double termination
        
        // Runs the teardown in a fixed order: publish ENDED, cancel the timers, stop the
        // ringtones, send CALL_END, run cleanup, then invoke the callback. The later steps are
        // each wrapped in their own try, so a failure in one does not skip the rest.
        Log.d(tag, "[Stage: END_CALL] Ending callSessionId=${initialInfo.callId} reason=$reason")
        // ENDED and the reason are published before teardown, so observers can read why the call
        // ended.
        _sessionInfo.value = _sessionInfo.value.copy(state = CallState.ENDED, endReason = reason)
        outgoingTimeoutJob?.cancel()
        connectingTimeoutJob?.cancel()
        durationJob?.cancel()

        try {
            audioDeviceManager.stopRingtones()
        } catch (e: Exception) {}

        try {
            // CALL_END is sent before cleanup releases the connection.
            webSocketManager.send(
                mapOf(
                    "type" to "CALL_END",
                    "callId" to initialInfo.callId,
                    "reason" to reason
                )
            )
        } catch (e: Exception) {}

        cleanup()
        try {
            // The callback runs last, after the connection is released, and any exception it
            // throws is swallowed.
            onSessionEnded(this, reason)
        } catch (e: Exception) {}
    }

    fun rejectCall(reason: String = "DECLINED") {
        // Shares endLock and isEnded with endCall, so whichever of the two runs first wins and the
        // other returns. The teardown is the same except that the message is CALL_REJECT and the
        // default reason is DECLINED.
        synchronized(endLock) { if (isEnded) return; isEnded = true }
        
        Log.d(tag, "[Stage: REJECT_CALL] Rejecting callSessionId=${initialInfo.callId} reason=$reason")
        _sessionInfo.value = _sessionInfo.value.copy(state = CallState.ENDED, endReason = reason)
        outgoingTimeoutJob?.cancel()
        connectingTimeoutJob?.cancel()
        durationJob?.cancel()

        try {
            audioDeviceManager.stopRingtones()
        } catch (e: Exception) {}

        try {
            webSocketManager.send(
                mapOf(
                    "type" to "CALL_REJECT",
                    "callId" to initialInfo.callId,
                    "reason" to reason
                )
            )
        } catch (e: Exception) {}

        cleanup()
        try {
            onSessionEnded(this, reason)
        } catch (e: Exception) {}
    }

    private fun startCallTimer() {
        durationJob?.cancel()
        // Ticks once a second while the job is active. For example, a durationSeconds of 10 reads
        // 13 after three ticks. Cancelling the job stops the count but does not reset it.
        durationJob = scope.launch {
            while (isActive) {
                delay(1000)
                // An atomic update, so a state set meanwhile on another thread is kept.
                _sessionInfo.update { it.copy(durationSeconds = it.durationSeconds + 1) }
            }
        }
    }

    /**
     * Clears the track flows first, then stops audio, then releases the connection.
     */
    private fun cleanup() {
        try {
            _remoteVideoTrack.value = null
            _localVideoTrack.value = null
        } catch (e: Exception) {}

        try {
            audioDeviceManager.stop()
        } catch (e: Exception) {}

        try {
            val pc = peerConnection
            // The field is set to null before release, so other methods find null instead of a
            // connection that is being released.
            peerConnection = null
            webRtcEngine.release(pc)
        } catch (e: Exception) {}
        
        Log.d(tag, "[Stage: CLEANUP] CallSession ${initialInfo.callId} cleaned up.")
    }

    // ── PEER CONNECTION OBSERVERS ───────────────────────────────────

    override fun onIceCandidate(candidate: IceCandidate) {
        Log.d(tag, "[Stage: LOCAL_ICE_CANDIDATE] Generated local ICE candidate: ${candidate.sdpMid} mLine=${candidate.sdpMLineIndex}")
        try {
            // Each local candidate is sent to the peer as soon as it is generated, with no local
            // queue.
            webSocketManager.send(
                mapOf(
                    "type" to "CALL_ICE_CANDIDATE",
                    "callId" to initialInfo.callId,
                    "targetUserId" to initialInfo.peerId,
                    "sdpMid" to candidate.sdpMid,
                    "sdpMLineIndex" to candidate.sdpMLineIndex,
                    "candidate" to candidate.sdp
                )
            )
        } catch (e: Exception) {}
    }

    /**
     * Removed candidates are not signalled to the peer.
     */
    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?) {}

    override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) {
        Log.d(tag, "[Stage: ICE_CONNECTION_STATE] IceConnectionState changed: $newState")
        when (newState) {
            // CONNECTED and COMPLETED both count as connected, and markConnectedAndNotifyServer
            // absorbs the repeat.
            PeerConnection.IceConnectionState.CONNECTED,
            PeerConnection.IceConnectionState.COMPLETED -> {
                Log.d(tag, "[Stage: CALL_CONNECTED] WebRTC ICE connection established!")
                markConnectedAndNotifyServer()
            }
            PeerConnection.IceConnectionState.DISCONNECTED -> {
                Log.w(tag, "[Stage: ICE_DISCONNECTED] Ice connection disconnected. Reconnecting...")
                if (!isEnded) {
                    // Moves to RECONNECTING and asks for an ICE restart, which does nothing unless
                    // this is the outgoing side.
                    _sessionInfo.value = _sessionInfo.value.copy(state = CallState.RECONNECTING)
                    performIceRestart()
                }
            }
            PeerConnection.IceConnectionState.FAILED -> {
                Log.e(tag, "[Stage: ICE_FAILED] ICE connection failed. Attempting ICE restart...")
                performIceRestart()
                
                // This grace job is not stored, so endCall does not cancel it; the isEnded check
                // covers that case. After 18 seconds the call ends with ICE_FAILED only if ICE is
                // still FAILED or DISCONNECTED. With peerConnection already null, the state is
                // null and nothing happens.
                scope.launch {
                    delay(18_000) // 18s grace period for ICE recovery
                    val currentState = peerConnection?.iceConnectionState()
                    if (!isEnded && (currentState == PeerConnection.IceConnectionState.FAILED ||
                        currentState == PeerConnection.IceConnectionState.DISCONNECTED)) {
                        Log.e(tag, "[Stage: ICE_FAILED_TERMINAL] ICE connection could not be recovered after 18s.")
                        endCall("ICE_FAILED")
                    }
                }
            }
            PeerConnection.IceConnectionState.CLOSED -> {
                if (!isEnded) {
                    // Only the published state changes here. There is no teardown, no endReason,
                    // no message and no callback.
                    _sessionInfo.value = _sessionInfo.value.copy(state = CallState.ENDED)
                }
            }
            else -> {}
        }
    }

    override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) {
        Log.d(tag, "[Stage: PEER_CONNECTION_STATE] PeerConnectionState changed: $newState")
        when (newState) {
            PeerConnection.PeerConnectionState.CONNECTED -> {
                Log.d(tag, "[Stage: CALL_CONNECTED] PeerConnectionState is CONNECTED!")
                markConnectedAndNotifyServer()
            }
            PeerConnection.PeerConnectionState.DISCONNECTED -> {
                // Moves to RECONNECTING but does not restart ICE here; restarts on disconnect come
                // from the ICE callback above.
                if (!isEnded) {
                    _sessionInfo.value = _sessionInfo.value.copy(state = CallState.RECONNECTING)
                }
            }
            PeerConnection.PeerConnectionState.FAILED -> {
                performIceRestart()
                // Stricter than the ICE check: the call ends with PEER_FAILED only if, after 18
                // seconds, the connection is still FAILED and ICE is neither CONNECTED nor
                // COMPLETED.
                scope.launch {
                    delay(18_000)
                    val peerState = peerConnection?.connectionState()
                    val iceState = peerConnection?.iceConnectionState()
                    if (!isEnded && peerState == PeerConnection.PeerConnectionState.FAILED &&
                        iceState != PeerConnection.IceConnectionState.CONNECTED &&
                        iceState != PeerConnection.IceConnectionState.COMPLETED) {
                        endCall("PEER_FAILED")
                    }
                }
            }
            PeerConnection.PeerConnectionState.CLOSED -> {
                if (!isEnded) {
                    _sessionInfo.value = _sessionInfo.value.copy(state = CallState.ENDED)
                }
            }
            else -> {}
        }
    }

    override fun onSignalingChange(signalingState: PeerConnection.SignalingState?) {
        Log.d(tag, "[Stage: SIGNALING_STATE] SignalingState changed: $signalingState")
    }

    override fun onTrack(transceiver: RtpTransceiver) {
        try {
            val receiver = transceiver.receiver
            val track = receiver?.track()
            // The first remote VideoTrack is published. Later video tracks are enabled but not
            // published. Audio tracks are enabled at volume 1.0.
            when (track) {
                is VideoTrack -> {
                    Log.d(tag, "[Stage: REMOTE_VIDEO_TRACK] Remote VideoTrack received via onTrack.")
                    track.setEnabled(true)
                    if (_remoteVideoTrack.value == null) {
                        _remoteVideoTrack.value = track
                    }
                }
                is AudioTrack -> {
                    Log.d(tag, "[Stage: REMOTE_AUDIO_TRACK] Remote AudioTrack received via onTrack. Enabling playback...")
                    track.setEnabled(true)
                    track.setVolume(1.0)
                }
            }
        } catch (e: Exception) {
            Log.e(tag, "[Stage: ON_TRACK_ERROR] onTrack error: ${e.message}")
        }
    }

    override fun onAddStream(stream: MediaStream?) {
        try {
            Log.d(tag, "[Stage: REMOTE_MEDIA_STREAM] Remote MediaStream received: ${stream?.id}")
            // Keeps only the first video and the first audio track of the stream. The null check
            // on _remoteVideoTrack keeps whichever video track onTrack or this callback delivered
            // first.
            stream?.let {
                // Play Remote Video
                if (it.videoTracks.isNotEmpty() && _remoteVideoTrack.value == null) {
                    val track = it.videoTracks[0]
                    track.setEnabled(true)
                    _remoteVideoTrack.value = track
                }
                // Enable remote audio playback
                if (it.audioTracks.isNotEmpty()) {
                    it.audioTracks[0].setEnabled(true)
                    it.audioTracks[0].setVolume(1.0)
                }
            }
        } catch (e: Exception) {
            Log.e(tag, "[Stage: ON_ADD_STREAM_ERROR] onAddStream error: ${e.message}")
        }
    }

    override fun onRemoveStream(stream: MediaStream?) {}
    override fun onDataChannel(dataChannel: DataChannel?) {}
    /**
     * Ignored: in this class new offers come only from startOutgoingCall and performIceRestart.
     */
    override fun onRenegotiationNeeded() {}
    override fun onIceConnectionReceivingChange(receiving: Boolean) {}
    override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState?) {
        Log.d(tag, "[Stage: ICE_GATHERING_STATE] IceGatheringState changed: $newState")
    }
}
