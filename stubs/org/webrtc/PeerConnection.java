// Stand-in for the org.webrtc class of the same name: WebRTC's native library cannot load on the JVM,
// so tests run the app against this plain in-memory version. Only the members the app calls.
//
// It writes SDP text with its ICE credentials (a=ice-ufrag), reports one local host candidate each
// time a local description is set, hands the remote description's audio/video as remote tracks,
// and reaches CONNECTED once negotiation is stable and a remote candidate for the remote
// description's credentials has arrived, that is once both sides have exchanged them. An ICE
// restart (restartIce or IceRestart=true) changes the credentials, so CONNECTED is reached again
// only after the new offer and its answer and candidates have been exchanged. Callbacks run on one
// thread per connection, as on WebRTC's signalling thread.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps its negotiation fields in tasks posted to the one signalling executor, while addTrack,
 * addIceCandidate and close instead write synchronized collections or volatile fields on the
 * caller's thread.
 */
public class PeerConnection {
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum IceTransportsType { NONE, RELAY, NOHOST, ALL }

    public enum KeyType { RSA, ECDSA }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onConnectionChange(PeerConnectionState newState) {
        }

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onTrack(RtpTransceiver transceiver) {
        }
    }

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(uri);
        }

        public static class Builder {
            private final String uri;
            private String username = "";
            private String password = "";

            Builder(String uri) {
                this.uri = uri;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(uri, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public IceTransportsType iceTransportsType = IceTransportsType.ALL;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public KeyType keyType = KeyType.ECDSA;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public int iceCandidatePoolSize;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private final Observer observer;
    private final ExecutorService signalingThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "stand-in-signaling");
        t.setDaemon(true);
        return t;
    });
    private final List<MediaStreamTrack> localTracks = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> remoteCandidateUfrags = Collections.synchronizedSet(new HashSet<>());
    private final Set<String> announcedRemoteKinds = new HashSet<>();
    private final String sessionId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
    private int sdpVersion;
    private String iceUfrag = newUfrag();
    private boolean restartRequested;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private String connectedPair;
    private volatile IceConnectionState iceState = IceConnectionState.NEW;
    private volatile PeerConnectionState connectionState = PeerConnectionState.NEW;
    private volatile boolean closed;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    /**
     * Unlike WebRTC, adding a track never fires onRenegotiationNeeded, so the app must start the
     * offer itself.
     */
    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        localTracks.add(track);
        return new RtpSender();
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            if (restartRequested || "true".equals(constraint(constraints, "IceRestart"))) {
                restartRequested = false;
                iceUfrag = newUfrag();
            }
            boolean video = hasLocalVideo() || "true".equals(constraint(constraints, "OfferToReceiveVideo"));
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, buildSdp(video)));
        });
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer called without a remote offer");
                return;
            }
            boolean video = remoteDescription.description.contains("m=video");
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, buildSdp(video)));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            if (closed) {
                sdpObserver.onSetFailure("PeerConnection is closed");
                return;
            }
            localDescription = sdp;
            // Every type but OFFER goes straight to STABLE with no state check, so a PRANSWER
            // gives STABLE here where WebRTC gives HAVE_LOCAL_PRANSWER.
            setSignalingState(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            observer.onIceGatheringChange(IceGatheringState.GATHERING);
            observer.onIceCandidate(new IceCandidate("0", 0,
                "candidate:1 1 udp 2122260223 127.0.0.1 " + (40000 + sdpVersion) + " typ host ufrag " + ufragOf(sdp)));
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            checkConnected();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            String ufrag = ufragOf(sdp);
            if (closed || ufrag == null) {
                sdpObserver.onSetFailure(closed ? "PeerConnection is closed" : "SDP has no a=ice-ufrag");
                return;
            }
            // A remote offer with new credentials is an ICE restart, so this side restarts too.
            if (sdp.type == SessionDescription.Type.OFFER && remoteDescription != null && !ufrag.equals(ufragOf(remoteDescription))) {
                iceUfrag = newUfrag();
            }
            remoteDescription = sdp;
            setSignalingState(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
            // Audio is announced even when the SDP has no m=audio, and each kind only once per
            // connection, unlike WebRTC, which reports only media the description carries.
            announceRemoteTrack("audio");
            if (sdp.description.contains("m=video")) announceRemoteTrack("video");
            sdpObserver.onSetSuccess();
            checkConnected();
        });
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        // Only candidates whose text holds " ufrag " are taken, and only the word after it is
        // kept; WebRTC instead parses the whole candidate.
        int at = candidate.sdp.indexOf(" ufrag ");
        if (at < 0) return false;
        remoteCandidateUfrags.add(candidate.sdp.substring(at + 7).trim().split(" ")[0]);
        post(this::checkConnected);
        return true;
    }

    public void restartIce() {
        // No onRenegotiationNeeded follows, unlike WebRTC; the restart takes effect only when the
        // app next calls createOffer.
        post(() -> restartRequested = true);
    }

    public IceConnectionState iceConnectionState() {
        return iceState;
    }

    public PeerConnectionState connectionState() {
        return connectionState;
    }

    public void close() {
        // Only these fields change and no observer is told, while WebRTC reports the CLOSED
        // signalling state; signalingState itself stays as it was.
        closed = true;
        iceState = IceConnectionState.CLOSED;
        connectionState = PeerConnectionState.CLOSED;
    }

    public void dispose() {
        closed = true;
        signalingThread.shutdown();
    }

    private void post(Runnable task) {
        if (!signalingThread.isShutdown()) signalingThread.execute(task);
    }

    private void checkConnected() {
        if (closed || localDescription == null || remoteDescription == null || signalingState != SignalingState.STABLE) return;
        String remoteUfrag = ufragOf(remoteDescription);
        if (!remoteCandidateUfrags.contains(remoteUfrag)) return;
        String pair = ufragOf(localDescription) + "/" + remoteUfrag;
        if (pair.equals(connectedPair)) return;
        connectedPair = pair;
        // The states pass CHECKING and CONNECTING to CONNECTED in one task and never reach
        // COMPLETED, FAILED or DISCONNECTED, unlike WebRTC's, which follow real connectivity
        // checks.
        iceState = IceConnectionState.CHECKING;
        observer.onIceConnectionChange(iceState);
        connectionState = PeerConnectionState.CONNECTING;
        observer.onConnectionChange(connectionState);
        iceState = IceConnectionState.CONNECTED;
        observer.onIceConnectionChange(iceState);
        connectionState = PeerConnectionState.CONNECTED;
        observer.onConnectionChange(connectionState);
    }

    private void setSignalingState(SignalingState state) {
        signalingState = state;
        observer.onSignalingChange(state);
    }

    private void announceRemoteTrack(String kind) {
        if (!announcedRemoteKinds.add(kind)) return;
        MediaStreamTrack track = kind.equals("video") ? new VideoTrack("remote-video") : new AudioTrack("remote-audio");
        observer.onTrack(new RtpTransceiver(new RtpReceiver(track)));
    }

    private boolean hasLocalVideo() {
        synchronized (localTracks) {
            for (MediaStreamTrack track : localTracks) {
                if (track instanceof VideoTrack) return true;
            }
        }
        return false;
    }

    private String buildSdp(boolean video) {
        sdpVersion++;
        StringBuilder sdp = new StringBuilder()
            .append("v=0\r\n")
            .append("o=- ").append(sessionId).append(' ').append(sdpVersion).append(" IN IP4 127.0.0.1\r\n")
            .append("s=-\r\nt=0 0\r\n")
            .append("a=group:BUNDLE 0").append(video ? " 1" : "").append("\r\n");
        appendMedia(sdp, "audio", 0, "111 opus/48000/2");
        if (video) appendMedia(sdp, "video", 1, "96 VP8/90000");
        return sdp.toString();
    }

    private void appendMedia(StringBuilder sdp, String kind, int mid, String rtpmap) {
        sdp.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ").append(rtpmap, 0, rtpmap.indexOf(' ')).append("\r\n")
            .append("c=IN IP4 0.0.0.0\r\n")
            .append("a=mid:").append(mid).append("\r\n")
            .append("a=ice-ufrag:").append(iceUfrag).append("\r\n")
            .append("a=ice-pwd:").append(iceUfrag).append("pwd\r\n")
            .append("a=sendrecv\r\n")
            .append("a=rtpmap:").append(rtpmap).append("\r\n");
    }

    private static String ufragOf(SessionDescription sdp) {
        for (String line : sdp.description.split("\r\n")) {
            if (line.startsWith("a=ice-ufrag:")) return line.substring("a=ice-ufrag:".length());
        }
        return null;
    }

    private static String constraint(MediaConstraints constraints, String key) {
        if (constraints == null) return null;
        // Optional constraints are never read here, whereas WebRTC also consults them.
        for (MediaConstraints.KeyValuePair pair : constraints.mandatory) {
            if (pair.getKey().equals(key)) return pair.getValue();
        }
        return null;
    }

    private static String newUfrag() {
        return UUID.randomUUID().toString().substring(0, 8);
    }
}
