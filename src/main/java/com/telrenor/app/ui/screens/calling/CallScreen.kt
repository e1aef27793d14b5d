/*
 * Renders the current call from CallSessionManager's currentCallSession flow. With no session it
 * shows an empty canvas and leaves after 1.5 s; otherwise CallSessionContent collects the
 * session's info, remote and local video flows and lays out the peer card or full-screen remote
 * video, the top icon row, a local preview, and either accept/decline or the in-call controls.
 * Control taps go either to the session (mute, speaker, video, camera) or to the manager (accept,
 * reject, end). Both video renderers share the session's EGL context, and each one attaches its
 * track in a DisposableEffect that detaches it again on dispose.
 */
package com.telrenor.app.ui.screens.calling

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.filled.VideocamOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.telrenor.app.calling.CallSession
import com.telrenor.app.calling.CallSessionManager
import com.telrenor.app.calling.CallState
import com.telrenor.app.calling.CallType
import com.telrenor.app.core.permissions.PermissionHelper
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.core.theme.VyomEmeraldOnline
import com.telrenor.app.core.theme.VyomSolarCoral
import com.telrenor.app.core.theme.VyomSurfaceElevated
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.ui.components.AvatarView
import kotlinx.coroutines.delay
import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

/**
 * The in-call screen for the current call session: ringing, accept/decline, the controls and the
 * remote and local video.
 */
@Composable
fun CallScreen(callSessionManager: CallSessionManager, onEndCall: () -> Unit) {
    // collectAsState turns the StateFlow into Compose state, so the screen recomposes whenever the
    // manager replaces or clears the session.
    val currentSession by callSessionManager.currentCallSession.collectAsState()
    // The delegated value is copied into a plain local val because Kotlin cannot smart-cast a
    // delegated property, and the null check below needs the smart cast.
    val session = currentSession
    // Navigation can open this screen from the incoming-call intent a moment before the session
    // exists, so an empty screen waits briefly before leaving.
    LaunchedEffect(session) {
        // The effect is keyed on session, so a session that arrives within the 1500 ms cancels
        // this coroutine and onEndCall never runs.
        if (session == null) {
            delay(1500)
            onEndCall()
        }
    }
    if (session == null) {
        Box(modifier = Modifier.fillMaxSize().background(VyomCosmicCanvas))
        return
    }
    CallSessionContent(session, callSessionManager, onEndCall)
}

@Composable
private fun CallSessionContent(session: CallSession, callSessionManager: CallSessionManager, onEndCall: () -> Unit) {
    val context = LocalContext.current
    val sessionInfo = session.sessionInfo.collectAsState()
    val info = sessionInfo.value
    val remoteTrack by session.remoteVideoTrack.collectAsState()
    val localTrack by session.localVideoTrackFlow.collectAsState()
    // Video is decided by call type, not by whether the camera is on, so a video call with the
    // camera off still counts as video.
    val isVideo = info.callType == CallType.VIDEO
    // The EGL context is fetched once per session, using isVideo from that first composition. A
    // voice call gets null, which keeps both renderer branches off.
    val eglContext = remember(session) { if (isVideo) session.getEglBaseContext() else null }

    // The ended state stays on screen for a second so the user sees why the call ended.
    LaunchedEffect(info.state) {
        // The effect is keyed on state, so leaving ENDED within the second cancels the pending
        // close.
        if (info.state == CallState.ENDED) {
            delay(1000)
            onEndCall()
        }
    }

    // Accepting needs the microphone, and the camera too for video; when missing they are asked
    // for first and the call is accepted once all are granted.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
        if (results.values.all { it }) callSessionManager.acceptIncomingCall()
    }
    // Both paths end in acceptIncomingCall. If any permission is denied, the launcher callback
    // does nothing and the call keeps ringing.
    val onAccept = {
        if (PermissionHelper.hasCallPermissions(context, isVideo)) {
            callSessionManager.acceptIncomingCall()
        } else {
            // Example: a voice call requests one permission (audio); a video call requests two
            // (audio and camera).
            val permissions = mutableListOf(PermissionHelper.audioPermission)
            if (isVideo) permissions.add(PermissionHelper.cameraPermission)
            permissionLauncher.launch(permissions.toTypedArray())
        }
    }

    Box(modifier = Modifier.fillMaxSize().background(VyomCosmicCanvas)) {
        // Full-screen remote video needs all three conditions. A voice call, a remote track not
        // yet received, or a missing EGL context all fall back to the avatar and status text.
        if (isVideo && remoteTrack != null && eglContext != null) {
            CallVideoRenderer(remoteTrack, eglContext, mirror = false, overlay = false, modifier = Modifier.fillMaxSize())
        } else {
            Column(
                modifier = Modifier.align(Alignment.Center).padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                AvatarView(name = info.peerDisplayName, avatarUrl = info.peerAvatarUrl, size = 120.dp)
                Spacer(modifier = Modifier.height(20.dp))
                Text(info.peerDisplayName, color = VyomTextPrimary, fontSize = 26.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(8.dp))
                Text(callStatusText(info.state, isVideo, info.endReason), color = VyomTextSecondary, fontSize = 15.sp)
            }
        }

        Column(
            modifier = Modifier.align(Alignment.TopCenter).padding(top = 48.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // RoundedCornerShape with an Int takes a percentage, so 50 rounds each corner by half
            // the height and gives a pill.
            Surface(shape = RoundedCornerShape(50), color = VyomSurfaceElevated.copy(alpha = 0.8f)) {
                CallScreenIconRow(isVideo, info.state, sessionInfo)
            }
        }

        // Local picture-in-picture preview with a small switch-camera badge.
        if (isVideo && localTrack != null && eglContext != null && info.isVideoEnabled) {
            // The preview is left out while the camera is off, which also disposes its renderer
            // effect and removes the local sink.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 96.dp, end = 16.dp)
                    .size(width = 110.dp, height = 160.dp)
                    .clip(RoundedCornerShape(16.dp))
            ) {
                // Mirroring follows isFrontCamera, so the front camera looks like a mirror.
                // overlay = true keeps this SurfaceView above the full-screen remote one.
                CallVideoRenderer(localTrack, eglContext, mirror = info.isFrontCamera, overlay = true, modifier = Modifier.fillMaxSize())
                IconButton(
                    onClick = { session.switchCamera() },
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(4.dp)
                        .size(28.dp)
                        .background(Color.Black.copy(alpha = 0.5f), CircleShape)
                ) {
                    CallScreenIcons.previewSwitchCameraIcon()
                }
            }
        }

        Column(
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(bottom = 48.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Accept and Decline appear only for a ringing incoming call. Every other state, ENDED
            // included, shows the in-call controls.
            if (info.state == CallState.INCOMING_RINGING && !info.isOutgoing) {
                Row(horizontalArrangement = Arrangement.spacedBy(72.dp)) {
                    // Decline calls rejectCurrentCall, while the in-call End button calls
                    // endCurrentCall.
                    CallRoundButton(label = "Decline", background = VyomSolarCoral, size = 72, onClick = { callSessionManager.rejectCurrentCall() }, content = CallScreenIcons.declineIcon)
                    CallRoundButton(label = "Accept", background = VyomEmeraldOnline, size = 72, onClick = onAccept) {
                        Icon(if (isVideo) Icons.Default.Videocam else Icons.Default.Call, "Accept", Modifier.size(28.dp), tint = Color.White)
                    }
                }
            } else {
                Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    // active is true while muted, so the button turns white with a black icon to
                    // show the mic is off.
                    CallToggleButton(
                        icon = if (info.isAudioMuted) Icons.Default.MicOff else Icons.Default.Mic,
                        label = if (info.isAudioMuted) "Unmute" else "Mute",
                        active = info.isAudioMuted,
                        onClick = { session.toggleMute() }
                    )
                    CallToggleButton(
                        icon = if (info.isSpeakerOn) Icons.AutoMirrored.Filled.VolumeUp else Icons.AutoMirrored.Filled.VolumeOff,
                        label = "Speaker",
                        active = info.isSpeakerOn,
                        onClick = { session.toggleSpeaker() }
                    )
                    if (isVideo) {
                        // The same inverted sense applies here: the button is highlighted when
                        // video is off.
                        CallToggleButton(
                            icon = if (info.isVideoEnabled) Icons.Default.Videocam else Icons.Default.VideocamOff,
                            label = if (info.isVideoEnabled) "Camera Off" else "Camera On",
                            active = !info.isVideoEnabled,
                            onClick = { session.toggleVideo() }
                        )
                        CallRoundButton(label = "Flip", background = VyomSurfaceElevated, size = 56, onClick = { session.switchCamera() }, content = CallScreenIcons.switchCameraIcon)
                    }
                    // At 64 dp, End is larger than the 56 dp toggle and flip buttons beside it.
                    CallRoundButton(label = "End", background = VyomSolarCoral, size = 64, onClick = { callSessionManager.endCurrentCall() }, content = CallScreenIcons.endCallIcon)
                }
            }
        }
    }
}

/**
 * Status line under the peer's name. While connected, CallScreenIconRow carries the duration.
 */
private fun callStatusText(state: CallState, isVideo: Boolean, endReason: String?): String = when (state) {
    // IDLE shares the outgoing text, so a session that has not started yet reads as calling.
    CallState.IDLE, CallState.OUTGOING_INITIATING -> "Calling..."
    CallState.OUTGOING_RINGING -> "Ringing..."
    CallState.INCOMING_RINGING -> if (isVideo) "Incoming video call" else "Incoming voice call"
    CallState.CONNECTING -> "Connecting..."
    CallState.CONNECTED -> "Connected"
    CallState.RECONNECTING -> "Reconnecting..."
    // Example: an endReason of "busy" gives "Call ended (busy)", while null or "  " gives "Call
    // ended".
    CallState.ENDED -> if (endReason.isNullOrBlank()) "Call ended" else "Call ended ($endReason)"
}

@Composable
private fun CallRoundButton(label: String, background: Color, size: Int, onClick: () -> Unit, content: @Composable () -> Unit) {
    // Draws a circular button of size dp with its label 6 dp below. The caller's content is drawn
    // inside the circle.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        IconButton(
            onClick = onClick,
            modifier = Modifier.size(size.dp).background(background, CircleShape)
        ) {
            content()
        }
        Spacer(modifier = Modifier.height(6.dp))
        Text(label, color = VyomTextSecondary, fontSize = 12.sp)
    }
}

@Composable
private fun CallToggleButton(icon: ImageVector, label: String, active: Boolean, onClick: () -> Unit) {
    // Every toggle uses the fixed 56 dp size. active swaps the fill to white and the icon tint to
    // black.
    CallRoundButton(
        label = label,
        background = if (active) Color.White else VyomSurfaceElevated,
        size = 56,
        onClick = onClick
    ) {
        Icon(icon, contentDescription = label, tint = if (active) Color.Black else Color.White)
    }
}

/**
 * Shows a video track in a SurfaceViewRenderer built on the shared EGL context. The factory
 * publishes the renderer it made, the effect attaches the track to it, and detachSinkOnDispose
 * detaches it again.
 */
@Composable
private fun CallVideoRenderer(videoTrack: VideoTrack?, eglContext: EglBase.Context, mirror: Boolean, overlay: Boolean, modifier: Modifier = Modifier) {
    // Holding the renderer in state means the factory's assignment triggers recomposition, so the
    // effect below re-keys with a non-null renderer.
    val rendererState = remember { mutableStateOf<SurfaceViewRenderer?>(null) }
    AndroidView(
        factory = { ctx: Context ->
            SurfaceViewRenderer(ctx).apply {
                // init must run before frames are delivered; null means no renderer event
                // listener.
                init(eglContext, null)
                setMirror(mirror)
                setEnableHardwareScaler(true)
                // Z-order is fixed here in the factory and is not reapplied by update.
                setZOrderMediaOverlay(overlay)
                rendererState.value = this
            }
        },
        modifier = modifier,
        update = { it.setMirror(mirror) },
        onRelease = { it.release() }
    )
    // On the first pass the renderer is still null, so nothing is attached. When the track
    // changes, the old effect's dispose removes the sink from the old track before the new track
    // gets it.
    DisposableEffect(rendererState.value, videoTrack) {
        val renderer = rendererState.value
        if (renderer != null) videoTrack?.addSink(renderer)
        detachSinkOnDispose(renderer, videoTrack)
    }
}
