/*
 * Creates one CallSession per call and publishes it in a StateFlow, giving each call its own
 * WebRtcEngine and CallAudioDeviceManager. Outgoing calls start from the public start methods.
 * Incoming calls and all later signalling arrive as realtime events, which are matched to the
 * current session by callId. ICE candidates that arrive before their session exists are parked in
 * a map and replayed once the incoming call is set up. When a session ends, its onSessionEnded
 * callback tears down the notification, audio and foreground service, then clears the published
 * session after a delay.
 */
package com.telrenor.app.calling

import android.content.Context
import android.util.Log
import com.telrenor.app.data.models.IceServerConfig
import com.telrenor.app.data.models.User
import com.telrenor.app.realtime.VyomRealtimeEvent
import com.telrenor.app.realtime.VyomWebSocketManager
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Holds the single current call session and routes realtime call events to it.
 */
class CallSessionManager(
    private val context: Context,
    private val sessionManager: com.telrenor.app.core.storage.SessionManager,
    private val webSocketManager: VyomWebSocketManager,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
) {
    private val tag = "CallSessionManager"

    /**
     * Null means no call. An ended session can stay here for up to 1200 ms after
     * handleSessionEnded, so readers must check its state, not just non-null.
     */
    private val _currentCallSession = MutableStateFlow<CallSession?>(null)
    val currentCallSession: StateFlow<CallSession?> = _currentCallSession.asStateFlow()

    /**
     * Keyed by callId and filled by handleIceCandidate whenever no current session has that
     * callId. An entry is removed only when handleIncomingCall takes it for the same callId.
     */
    private val earlyIceCandidates = ConcurrentHashMap<String, MutableList<VyomRealtimeEvent.CallIceCandidate>>()

    /**
     * Used only for outgoing calls; incoming calls take their ICE servers from the CALL_INCOMING
     * event instead.
     */
    private val defaultIceServers = listOf(
        IceServerConfig(urls = "stun:stun.l.google.com:19302")
    )

    init {
        // Collection starts on the given scope as soon as the manager is built, so handlers can
        // run as soon as construction returns.
        observeRealtimeEvents()
    }

    private fun observeRealtimeEvents() {
        scope.launch {
            // The try sits inside collect, so an exception from one handler is logged and the next
            // event is still processed. Without it, the exception would end the collection and all
            // later call events would be lost.
            webSocketManager.eventsFlow.collect { event ->
                try {
                    when (event) {
                        is VyomRealtimeEvent.CallIncoming -> handleIncomingCall(event)
                        is VyomRealtimeEvent.CallInviteSent -> handleInviteSent(event)
                        is VyomRealtimeEvent.CallRinging -> handleRinging(event)
                        is VyomRealtimeEvent.CallAccepted -> handleAccepted(event)
                        is VyomRealtimeEvent.CallOffer -> handleOffer(event)
                        is VyomRealtimeEvent.CallIceCandidate -> handleIceCandidate(event)
                        is VyomRealtimeEvent.CallBusy -> handleBusy(event)
                        is VyomRealtimeEvent.CallRejected -> handleRejected(event)
                        is VyomRealtimeEvent.CallEnded -> handleEnded(event)
                        else -> {} // Ignore unrelated events
                    }
                } catch (e: Exception) {
                    Log.e(tag, "Error handling call event: ${e.message}")
                }
            }
        }
    }

    /**
     * Returns null when a non-ended call already exists or when setup throws; otherwise returns
     * the session, which is already published.
     */
    fun startVoiceCall(targetUser: User): CallSession? {
        return startCall(targetUser, CallType.VOICE)
    }

    fun startVideoCall(targetUser: User): CallSession? {
        return startCall(targetUser, CallType.VIDEO)
    }

    /**
     * Shares the instance monitor with handleIncomingCall, so an outgoing start and an incoming
     * call cannot both pass the free-slot check and overwrite each other.
     */
    @Synchronized
    private fun startCall(targetUser: User, callType: CallType): CallSession? {
        // A session in the ENDED state counts as free, so a new call can start during the delay
        // before the old session is cleared.
        if (_currentCallSession.value != null && _currentCallSession.value?.sessionInfo?.value?.state != CallState.ENDED) {
            Log.w(tag, "Cannot start call: another call is already active.")
            return null
        }

        return try {
            // The callId is generated here, and every later server event for this call is matched
            // against it.
            val callId = UUID.randomUUID().toString()
            val sessionInfo = CallSessionInfo(
                callId = callId,
                peerId = targetUser.id,
                peerUsername = targetUser.username,
                peerDisplayName = targetUser.displayName,
                peerAvatarUrl = targetUser.avatarUrl,
                callType = callType,
                isOutgoing = true,
                state = CallState.OUTGOING_INITIATING
            )

            val engine = WebRtcEngine(context)
            val audioManager = CallAudioDeviceManager(context)

            val session = CallSession(
                initialInfo = sessionInfo,
                webRtcEngine = engine,
                audioDeviceManager = audioManager,
                webSocketManager = webSocketManager,
                onSessionEnded = { s, reason -> handleSessionEnded(s, reason) }
            )

            // Published before startOutgoingCall so that acknowledgements for this callId find the
            // session. The catch path also relies on this, because it ends whatever session is
            // current.
            _currentCallSession.value = session
            try {
                // A failure to start the foreground service is swallowed and the call still
                // proceeds.
                VyomCallForegroundService.start(context, targetUser.displayName, if (callType == CallType.VIDEO) "Video Call" else "Voice Call")
            } catch (ignored: Exception) {}
            session.startOutgoingCall(defaultIceServers)
            session
        } catch (e: Exception) {
            Log.e(tag, "startCall failed: ${e.message}")
            // A session published before the throw is ended, which releases its engine and audio
            // and stops the foreground service; an earlier, already ended session ignores this.
            _currentCallSession.value?.endCall("OUTGOING_CALL_FAILED")
            _currentCallSession.value = null
            null
        }
    }

    /**
     * Synchronized with startCall for the same reason: both read and then replace the current
     * session.
     */
    @Synchronized
    private fun handleIncomingCall(event: VyomRealtimeEvent.CallIncoming) {
        val active = _currentCallSession.value
        if (active != null && active.sessionInfo.value.state != CallState.ENDED) {
            // A redelivered CALL_INCOMING for the call already in progress is dropped, instead of
            // rejecting the caller's own call as busy.
            if (active.initialInfo.callId == event.callId) {
                Log.d(tag, "Ignoring duplicate CALL_INCOMING for already active callId=${event.callId}")
                return
            }
            Log.w(tag, "Incoming call while already in session. Sending BUSY.")
            // Only the new call is refused, with reason BUSY; the active session is not touched.
            webSocketManager.send(
                mapOf(
                    "type" to "CALL_REJECT",
                    "callId" to event.callId,
                    "reason" to "BUSY"
                )
            )
            return
        }

        try {
            // Any value other than VIDEO, compared case-insensitively, becomes VOICE. For example,
            // "video" gives VIDEO, while "audio" or an empty string gives VOICE.
            val cType = if (event.callType.equals("VIDEO", ignoreCase = true)) CallType.VIDEO else CallType.VOICE
            val sessionInfo = CallSessionInfo(
                callId = event.callId,
                peerId = event.callerId,
                peerUsername = event.callerUsername,
                peerDisplayName = event.callerDisplayName,
                peerAvatarUrl = event.callerAvatarUrl,
                callType = cType,
                isOutgoing = false,
                state = CallState.INCOMING_RINGING
            )

            val engine = WebRtcEngine(context)
            val audioManager = CallAudioDeviceManager(context)

            val session = CallSession(
                initialInfo = sessionInfo,
                webRtcEngine = engine,
                audioDeviceManager = audioManager,
                webSocketManager = webSocketManager,
                onSessionEnded = { s, reason -> handleSessionEnded(s, reason) }
            )

            // Published before prepareIncomingCall, so candidates that arrive from now on go
            // straight to the session and a throw below can reject it.
            _currentCallSession.value = session
            session.prepareIncomingCall(event.sdpOffer, event.iceServers)

            // Replay and consume buffered early ICE candidates
            val early = earlyIceCandidates.remove(event.callId)
            // Removing the entry takes the whole buffered list at once. Candidates that arrive
            // later match the published session and skip the buffer.
            if (early != null) {
                // Iterating a Collections.synchronizedList requires holding the list's own lock,
                // which is what add also takes.
                synchronized(early) {
                    early.forEach { pending ->
                        session.addRemoteIceCandidate(
                            pending.sdpMid,
                            pending.sdpMLineIndex,
                            pending.candidate
                        )
                    }
                }
            }

            // A missing or failing notification manager is ignored; the incoming session stays
            // current and ringing.
            try {
                (context.applicationContext as? com.telrenor.app.VyomApplication)?.notificationManager?.showIncomingCallNotification(
                    event.callId,
                    event.callerDisplayName,
                    if (cType == CallType.VIDEO) "Video Call" else "Voice Call"
                )
            } catch (ignored: Throwable) {}
            
            // Play incoming ringtone
            try {
                // Started after the session is prepared; acceptIncomingCall and handleAccepted are
                // the calls that stop ringtones.
                audioManager.playIncomingRingtone()
            } catch (ignored: Throwable) {}

            // Acknowledge ringing back to server
            webSocketManager.send(
                mapOf(
                    "type" to "CALL_RINGING",
                    "callId" to event.callId
                )
            )
        } catch (e: Exception) {
            Log.e(tag, "handleIncomingCall failed: ${e.message}")
            // A session published before the throw is rejected and released, so it does not stay
            // current and refuse later calls; an earlier, already ended session ignores this.
            _currentCallSession.value?.rejectCall("INCOMING_CALL_FAILED")
        }
    }

    /**
     * Does nothing when no session is current. The notification is cancelled, the ringtone stopped
     * and the foreground service started before the session itself accepts, and each of these
     * steps may fail without blocking acceptance.
     */
    fun acceptIncomingCall(sdpOfferMap: Map<String, Any> = emptyMap(), iceServers: List<IceServerConfig> = emptyList()) {
        val current = _currentCallSession.value ?: return
        try {
            (context.applicationContext as? com.telrenor.app.VyomApplication)?.notificationManager?.cancelIncomingCallNotification()
        } catch (ignored: Exception) {}
        
        try {
            current.audioDeviceManager.stopRingtones()
        } catch (ignored: Exception) {}
        try {
            VyomCallForegroundService.start(context, current.initialInfo.peerDisplayName, if (current.initialInfo.callType == CallType.VIDEO) "Video Call" else "Voice Call")
        } catch (ignored: Exception) {}
        
        current.acceptIncomingCall(sdpOfferMap, iceServers)
    }

    /**
     * The notification is cancelled even when no session is current; ending the session then
     * triggers handleSessionEnded through its callback.
     */
    fun endCurrentCall(reason: String = "NORMAL") {
        try {
            (context.applicationContext as? com.telrenor.app.VyomApplication)?.notificationManager?.cancelIncomingCallNotification()
        } catch (ignored: Exception) {}
        _currentCallSession.value?.endCall(reason)
    }

    /**
     * Same pattern as endCurrentCall but declines, using the default reason DECLINED.
     */
    fun rejectCurrentCall(reason: String = "DECLINED") {
        try {
            (context.applicationContext as? com.telrenor.app.VyomApplication)?.notificationManager?.cancelIncomingCallNotification()
        } catch (ignored: Exception) {}
        _currentCallSession.value?.rejectCall(reason)
    }

    /**
     * Like the other event handlers below, this drops events whose callId differs from the current
     * session's, and does nothing when there is no session.
     */
    private fun handleInviteSent(event: VyomRealtimeEvent.CallInviteSent) {
        Log.d(tag, "[CALL_REQUEST_ACK] CALL_INVITE_SENT received for callId=${event.callId} thread=${Thread.currentThread().name}")
        val session = _currentCallSession.value ?: return
        if (session.initialInfo.callId == event.callId) {
            session.onInviteAckReceived()
        }
    }

    private fun handleRinging(event: VyomRealtimeEvent.CallRinging) {
        Log.d(tag, "[CALL_RINGING] CALL_RINGING received for callId=${event.callId}")
        val session = _currentCallSession.value ?: return
        if (session.initialInfo.callId == event.callId) {
            session.onRingingReceived()
        }
    }

    private fun handleAccepted(event: VyomRealtimeEvent.CallAccepted) {
        Log.d(tag, "[CALL_ACCEPTED] CALL_ACCEPTED received for callId=${event.callId}")
        val session = _currentCallSession.value ?: return
        if (session.initialInfo.callId == event.callId) {
            try {
                session.audioDeviceManager.stopRingback()
            } catch (ignored: Exception) {}
            try {
                session.audioDeviceManager.stopRingtones()
            } catch (ignored: Exception) {}
            // Ringback and ringtones are stopped first, so neither keeps playing once the answer
            // SDP is applied.
            session.onAnswerReceived(event.sdpAnswer)
        }
    }

    private fun handleOffer(event: VyomRealtimeEvent.CallOffer) {
        val session = _currentCallSession.value ?: return
        if (session.initialInfo.callId == event.callId) {
            session.onRenegotiationOfferReceived(event.sdpOffer)
        }
    }

    /**
     * Candidates go straight to the session only when its callId matches. Any other candidate is
     * buffered, including one for a different call while a session is active. For example, a
     * candidate for "B" while call "A" is current is stored under "B".
     */
    private fun handleIceCandidate(event: VyomRealtimeEvent.CallIceCandidate) {
        val session = _currentCallSession.value
        if (session != null && session.initialInfo.callId == event.callId) {
            session.addRemoteIceCandidate(
                event.sdpMid,
                event.sdpMLineIndex,
                event.candidate
            )
        } else {
            // Buffer early ICE candidates before CallSession is established
            if (event.callId.isNotBlank()) {
                // The ConcurrentMap overload of getOrPut stores the list with putIfAbsent, so
                // racing callers for the same callId all end up adding to one list.
                val list = earlyIceCandidates.getOrPut(event.callId) { 
                    Collections.synchronizedList(mutableListOf()) 
                }
                list.add(event)
                Log.d(tag, "[BUFFER_EARLY_ICE] Buffered early ICE candidate before CallSession creation for callId=${event.callId}")
            }
        }
    }

    private fun handleBusy(event: VyomRealtimeEvent.CallBusy) {
        Log.d(tag, "[CALL_BUSY] CALL_BUSY received for callId=${event.callId}")
        val session = _currentCallSession.value ?: return
        if (session.initialInfo.callId == event.callId) {
            try {
                session.audioDeviceManager.stopRingback()
            } catch (ignored: Exception) {}
            try {
                // The busy tone plays before endCall, which then runs the teardown in
                // handleSessionEnded.
                session.audioDeviceManager.playBusyTone()
            } catch (ignored: Exception) {}
            session.endCall("BUSY")
        }
    }

    private fun handleRejected(event: VyomRealtimeEvent.CallRejected) {
        Log.d(tag, "[CALL_REJECTED] CALL_REJECTED received for callId=${event.callId} reason=${event.reason}")
        val session = _currentCallSession.value ?: return
        if (session.initialInfo.callId == event.callId) {
            try {
                session.audioDeviceManager.stopRingback()
            } catch (ignored: Exception) {}
            try {
                session.audioDeviceManager.releaseCallAudio()
            } catch (ignored: Exception) {}
            
            // Only the exact reason string NOT_FRIENDS shows the toast. It is posted on Main
            // because Toast needs a Looper thread, and endCall below does not wait for it.
            if (event.reason == "NOT_FRIENDS") {
                scope.launch(Dispatchers.Main) {
                    android.widget.Toast.makeText(
                        context,
                        "Calls are only permitted between accepted friends. Please connect as friends first.",
                        android.widget.Toast.LENGTH_LONG
                    ).show()
                }
            }
            
            // The server's reason is passed on as the end reason and reaches handleSessionEnded
            // through the session callback.
            session.endCall(event.reason)
        }
    }

    private fun handleEnded(event: VyomRealtimeEvent.CallEnded) {
        Log.d(tag, "[CALL_ENDED] CALL_ENDED received for callId=${event.callId} reason=${event.reason}")
        val session = _currentCallSession.value ?: return
        if (session.initialInfo.callId == event.callId) {
            try {
                session.audioDeviceManager.stopRingback()
            } catch (ignored: Exception) {}
            try {
                session.audioDeviceManager.releaseCallAudio()
            } catch (ignored: Exception) {}
            // Ringback and call audio are released here, before endCall, and again in
            // handleSessionEnded; both sets of calls are wrapped in try.
            session.endCall(event.reason)
        }
    }

    /**
     * Runs as the session's onSessionEnded callback. Each teardown step sits in its own try so one
     * failure does not skip the rest.
     */
    private fun handleSessionEnded(session: CallSession, reason: String) {
        Log.d(tag, "[SESSION_ENDED] Call session ${session.initialInfo.callId} ended (reason=$reason)")
        try {
            (context.applicationContext as? com.telrenor.app.VyomApplication)?.notificationManager?.cancelIncomingCallNotification()
        } catch (ignored: Exception) {}
        
        try {
            session.audioDeviceManager.stopRingback()
        } catch (ignored: Exception) {}

        try {
            session.audioDeviceManager.releaseCallAudio()
        } catch (ignored: Exception) {}
        
        try {
            // Stops the service started by startCall or acceptIncomingCall, whichever direction
            // the call took.
            VyomCallForegroundService.stop(context)
        } catch (ignored: Exception) {}
        
        // Clear the session after a short delay if it is still the current one
        scope.launch {
            // For these 1200 ms the ended session stays observable through currentCallSession,
            // while the start paths already treat it as free because its state is ENDED.
            kotlinx.coroutines.delay(1200)
            // The identity check keeps a newer session, published during the delay, from being
            // cleared by an older session's timer.
            if (_currentCallSession.value === session) {
                _currentCallSession.value = null
            }
        }
    }
}
