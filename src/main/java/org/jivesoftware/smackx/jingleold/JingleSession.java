package org.jivesoftware.smackx.jingleold;

import android.content.Context;

import com.huawei.phoneplus.xmpp.call.audio.AudioMediaManager;
import com.huawei.phoneplus.xmpp.call.nat.Carrier;
import com.huawei.phoneplus.xmpp.call.nat.ConnectivityCheckResult;
import com.huawei.phoneplus.xmpp.call.nat.HuaweiNat;
import com.huawei.phoneplus.xmpp.call.nat.ICETokenAuth;
import com.huawei.phoneplus.xmpp.call.nat.RouteRules;
import com.huawei.phoneplus.xmpp.call.video.HuaweiVideoEngine;
import com.huawei.phoneplus.xmpp.call.video.VideoMediaManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.huawei.utils.CallDataStatisticsUtil;
import org.jivesoftware.smackx.huawei.utils.DeviceUtil;
import org.jivesoftware.smackx.huawei.utils.StunTransportInfo;
import org.jivesoftware.smackx.jingle.nat.ICETransportManager;
import org.jivesoftware.smackx.jingleold.huawei.CallFailReason;
import org.jivesoftware.smackx.jingleold.huawei.JingleHwMediaSession;
import org.jivesoftware.smackx.jingleold.listeners.JingleListener;
import org.jivesoftware.smackx.jingleold.listeners.JingleSessionListener;
import org.jivesoftware.smackx.jingleold.media.JingleMediaManager;
import org.jivesoftware.smackx.jingleold.media.PayloadType;
import org.jivesoftware.smackx.jingleold.nat.TransportNegotiator;
import org.jivesoftware.smackx.jingleold.nat.TransportResolver;
import org.jivesoftware.smackx.jingleold.packet.Jingle;
import org.jivesoftware.smackx.jingleold.packet.JingleContent;
import org.jivesoftware.smackx.jingleold.packet.huawei.JingleReason;
import org.jivesoftware.smackx.jingleold.packet.huawei.JingleReasonContent;

/**
 * One call between two parties. The caller gathers its candidates and sends session-initiate; the
 * callee rings (session-info), and when its user accepts, gathers its own candidates and answers
 * with session-accept. Both then check connectivity on each content and start the media; the
 * session is established once every content is. Either side ends it with session-terminate.
 */
public class JingleSession {
    private static final String TAG = "JingleSession";

    public JingleHwMediaSession jingleHwMediaSession = new JingleHwMediaSession();

    private final JingleManager manager;
    private final String initiator;
    private final String responder;
    private final String sid;
    private final boolean caller;
    private String peer;
    private final List<ContentNegotiator> contentNegotiators = new ArrayList<ContentNegotiator>();
    private final List<JingleListener> listeners = new CopyOnWriteArrayList<JingleListener>();
    private volatile JingleSessionState sessionState = JingleSessionStateUnknown.getInstance();
    private final CallDataStatisticsUtil callDataStatisticsUtil = new CallDataStatisticsUtil(true);
    private final StunTransportInfo audioTransportInfo = new StunTransportInfo(AudioMediaManager.MEDIA_NAME);
    private final StunTransportInfo videoTransportInfo = new StunTransportInfo(VideoMediaManager.MEDIA_NAME);
    private final Timer timer = new Timer("Jingle session timer", true);
    private String displayText;
    private Jingle initiate;
    private Jingle remote;
    private int natSessionId = -1;
    private Carrier carrier;
    private RouteRules routeRules;
    private String tmpNetInfo = "";
    private int acceptType;

    /** An outgoing session. */
    JingleSession(JingleManager manager, String responder, List<JingleMediaManager> mediaManagers)
            throws XMPPException {
        this.manager = manager;
        this.initiator = manager.getConnection().getUser();
        this.responder = responder;
        this.peer = responder;
        this.sid = DeviceUtil.generateSessionId();
        this.caller = true;
        for (JingleMediaManager mediaManager : mediaManagers) {
            contentNegotiators.add(new ContentNegotiator(this, mediaManager));
        }
    }

    /** An incoming session, with a content for each one the caller offers. */
    JingleSession(JingleManager manager, Jingle initiate, boolean withContents) throws XMPPException {
        this.manager = manager;
        this.initiator = initiate.getInitiator();
        this.responder = manager.getConnection().getUser();
        this.peer = initiate.getFrom();
        this.sid = initiate.getSid();
        this.caller = false;
        this.initiate = initiate;
        this.remote = initiate;
        this.displayText = initiate.getDisplayText();
        if (withContents) {
            for (JingleContent content : initiate.getContentsList()) {
                String name = content.getName();
                JingleMediaManager mediaManager = VideoMediaManager.MEDIA_NAME.equals(name)
                        ? new VideoMediaManager(getContext(), new ICETransportManager(name))
                        : new AudioMediaManager(new ICETransportManager(name));
                contentNegotiators.add(new ContentNegotiator(this, mediaManager));
            }
        }
        if (sid != null && sid.equals(JingleSessionStateUnknown.getLastPushedSid())) {
            jingleHwMediaSession.setmIsPushMode(true);
        }
    }

    public void addListener(JingleListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private List<JingleSessionListener> sessionListeners() {
        List<JingleSessionListener> result = new ArrayList<JingleSessionListener>();
        for (JingleListener listener : listeners) {
            if (listener instanceof JingleSessionListener) {
                result.add((JingleSessionListener) listener);
            }
        }
        return result;
    }

    public String getSid() {
        return sid;
    }

    public String getInitiator() {
        return initiator;
    }

    public String getResponder() {
        return responder;
    }

    public String getDisplayText() {
        return displayText;
    }

    public Context getContext() {
        return manager.getContext();
    }

    public Connection getConnection() {
        return manager.getConnection();
    }

    public JingleSessionState getSessionState() {
        return sessionState;
    }

    public boolean isClosed() {
        return sessionState instanceof JingleSessionStateEnded;
    }

    public List<ContentNegotiator> getContentNegotiators() {
        return contentNegotiators;
    }

    public ContentNegotiator getContentNegotiator(String name) {
        for (ContentNegotiator cn : contentNegotiators) {
            if (cn.getName().equals(name)) {
                return cn;
            }
        }
        return null;
    }

    public TransportResolver getResolver(String name) {
        ContentNegotiator cn = getContentNegotiator(name);
        return cn == null ? null : cn.getTransportNegotiator().getResolver();
    }

    public CallDataStatisticsUtil getCallDataStatisticsUtil() {
        return callDataStatisticsUtil;
    }

    public int getNatSessionId() {
        return natSessionId;
    }

    public void setCarrier(Carrier carrier) {
        this.carrier = carrier;
    }

    public void setRouteRules(RouteRules routeRules) {
        this.routeRules = routeRules;
    }

    public void setTmpNetInfo(String netInfo) {
        this.tmpNetInfo = netInfo;
    }

    /** The local candidates, then the addresses the audio connectivity check chose. */
    public String getNetInfo() {
        ContentNegotiator audio = getContentNegotiator(AudioMediaManager.MEDIA_NAME);
        ConnectivityCheckResult result = audio == null ? null
                : audio.getTransportNegotiator().getConnCheckResult();
        return result == null ? tmpNetInfo : tmpNetInfo + result.getNetInfo();
    }

    public int getRemoteNetworkType() {
        try {
            return Integer.parseInt(remote.getNetworkType());
        } catch (RuntimeException e) {
            return DeviceUtil.CONNECTION_TYPE_UNKNOWN;
        }
    }

    public String getRemoteJingleVersion() {
        return remote == null || remote.getVersion() == null ? "1.0.0" : remote.getVersion();
    }

    public int getCallType() {
        return caller ? JingleHwMediaSession.CALL_TYPE_CALLER : JingleHwMediaSession.CALL_TYPE_CALLEE;
    }

    /** 1 once the callee has accepted. */
    public int getAcceptType() {
        return acceptType;
    }

    public boolean getIsCallEstablished() {
        return jingleHwMediaSession.ismIsCallEstablished();
    }

    public int getVideoState() {
        return jingleHwMediaSession.getmVideoState();
    }

    public PayloadType getAudioPayloadType() {
        ContentNegotiator cn = getContentNegotiator(AudioMediaManager.MEDIA_NAME);
        return cn == null ? null : cn.getPayloadType();
    }

    public PayloadType getVideoPayloadType() {
        ContentNegotiator cn = getContentNegotiator(VideoMediaManager.MEDIA_NAME);
        return cn == null ? null : cn.getPayloadType();
    }

    public StunTransportInfo getAudioTransportInfo() {
        return fillTransportInfo(audioTransportInfo, AudioMediaManager.MEDIA_NAME);
    }

    public StunTransportInfo getVideoTransportInfo() {
        return fillTransportInfo(videoTransportInfo, VideoMediaManager.MEDIA_NAME);
    }

    private StunTransportInfo fillTransportInfo(StunTransportInfo info, String name) {
        ContentNegotiator cn = getContentNegotiator(name);
        ConnectivityCheckResult result = cn == null ? null : cn.getTransportNegotiator().getConnCheckResult();
        if (result != null) {
            info.setControllingUsedIP(caller ? result.getLocalChoseIp() : result.getRemoteChoseIp());
            info.setControllingUsedPort(caller ? result.getLocalChosePort() : result.getRemoteChosePort());
            info.setControlledUsedIP(caller ? result.getRemoteChoseIp() : result.getLocalChoseIp());
            info.setControlledUsedPort(caller ? result.getRemoteChosePort() : result.getLocalChosePort());
        }
        return info;
    }

    /** Allocates the NAT session the contents' media are gathered in. */
    public boolean createICESession() {
        HuaweiNat.DnsOrCarrierListener listener = new HuaweiNat.DnsOrCarrierListener();
        int[] streamComps = new int[contentNegotiators.size()];
        Arrays.fill(streamComps, 2);
        natSessionId = ICETokenAuth.getInstance().ice_session_alloc(carrier, routeRules, listener,
                contentNegotiators.size() > 1 ? 'V' : 'A', streamComps,
                carrier == null ? null : carrier.getAllCarrierCandidates(), this);
        if (natSessionId < 0 || !listener.guardOperation(JingleConfiguration.getStunDnsResolveTimeOut())
                || !listener.isOperationSuccessed()) {
            terminate(caller ? CallFailReason.CALLER_LINKTO_STUN_ERR : CallFailReason.CALLEE_LINKTO_STUN_ERR);
            return false;
        }
        return true;
    }

    /** Gathers the candidates and sends session-initiate, on a thread of its own. */
    public void startOutgoing(String text) {
        this.displayText = text;
        if (getContentNegotiator(VideoMediaManager.MEDIA_NAME) != null) {
            jingleHwMediaSession.setVideoState(3);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!gatherCandidates()) {
                    return;
                }
                Jingle jingle = createJingle(JingleActionEnum.SESSION_INITIATE);
                jingle.setCtrl(HuaweiVideoEngine.getCtrl());
                jingle.setDisplayText(displayText);
                jingle.setDoodleVersion(HuaweiVideoEngine.doodleVersion);
                jingle.setCarrier(carrier);
                jingle.setRouteRules(routeRules);
                addContents(jingle);
                initiate = jingle;
                sendInitiate();
            }
        }, "Jingle outgoing").start();
    }

    private void sendInitiate() {
        Jingle jingle = initiate;
        jingle.setPacketID(Packet.nextID());
        jingle.setTo(peer);
        PacketCollector collector = getConnection().createPacketCollector(new PacketIDFilter(jingle.getPacketID()));
        getConnection().sendPacket(jingle);
        IQ reply = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
        collector.cancel();
        if (reply == null || reply.getType() == IQ.Type.ERROR) {
            LogUtils.w(TAG, "session-initiate not delivered: " + (reply == null ? "no reply" : reply.getError()));
            close(reply == null ? CallFailReason.NO_SESSION_TRYING_COME : CallFailReason.REMOTE_OFFLINE);
            return;
        }
        schedule(JingleConfiguration.getCallerWaitSessionAcceptTimeout(), CallFailReason.NO_SESSION_ACCEPT_COME);
    }

    /** The callee got the request: it rings the caller and tells its listeners. */
    void acceptRequest() {
        jingleHwMediaSession.setVideoState(getContentNegotiator(VideoMediaManager.MEDIA_NAME) != null ? 1 : 101);
        send(createJingle(JingleActionEnum.SESSION_INFO));
        schedule(JingleConfiguration.getCalleeWaitUserAcceptTimeout(), CallFailReason.USER_NOT_ACCEPT_CALL);
        for (JingleSessionListener listener : sessionListeners()) {
            listener.sessionRequested(this);
        }
    }

    /** The callee's user accepted: gather, answer with session-accept, check connectivity. */
    public void userAccept() {
        acceptType = 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!createICESession()) {
                    return;
                }
                for (JingleContent content : initiate.getContentsList()) {
                    ContentNegotiator cn = getContentNegotiator(content.getName());
                    if (cn != null && !cn.negotiatePayload(content.getPayloadTypes())) {
                        terminate(VideoMediaManager.MEDIA_NAME.equals(content.getName())
                                ? CallFailReason.LOCAL_NO_COMMON_VIDEO_PAYLOAD
                                : CallFailReason.LOCAL_NO_COMMON_AUDIO_PAYLOAD);
                        return;
                    }
                }
                if (!gatherCandidates()) {
                    return;
                }
                Jingle jingle = createJingle(JingleActionEnum.SESSION_ACCEPT);
                addContents(jingle);
                acceptType = 1;
                send(jingle);
                dispatchToTransports(initiate);
            }
        }, "Jingle accept").start();
    }

    private boolean gatherCandidates() {
        for (ContentNegotiator cn : contentNegotiators) {
            try {
                cn.getTransportNegotiator().getResolver().resolve(this);
            } catch (XMPPException e) {
                LogUtils.e(TAG, "gathering candidates failed: " + e.getMessage());
                terminate(CallFailReason.getTerminateReason(caller, e));
                return false;
            }
            if (isClosed()) {
                return false;
            }
            cn.getTransportNegotiator().start();
        }
        return true;
    }

    private Jingle createJingle(JingleActionEnum action) {
        Jingle jingle = new Jingle(action);
        jingle.setSid(sid);
        jingle.setInitiator(initiator);
        jingle.setResponder(responder);
        jingle.setTo(peer);
        jingle.setFrom(getConnection().getUser());
        return jingle;
    }

    private void addContents(Jingle jingle) {
        jingle.setNetworkType(String.valueOf(DeviceUtil.getConnectionType(getContext())));
        jingle.setVersion(DeviceUtil.MODULE_VERSION);
        for (ContentNegotiator cn : contentNegotiators) {
            jingle.addContent(cn.getJingleContent(caller ? "initiator" : "responder"));
        }
    }

    private void send(Jingle jingle) {
        try {
            getConnection().sendPacket(jingle);
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "send " + jingle.getAction() + " failed", e);
        }
    }

    private void dispatchToTransports(Jingle jingle) {
        for (ContentNegotiator cn : contentNegotiators) {
            try {
                cn.getTransportNegotiator().dispatchIncomingPacket(jingle, jingle.getPacketID());
            } catch (XMPPException e) {
                LogUtils.e(TAG, "transport negotiation failed: " + e.getMessage());
            }
        }
    }

    private void schedule(long delay, final int reason) {
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (acceptType == 0) {
                        terminate(reason);
                    }
                }
            }, delay);
        } catch (IllegalStateException e) {
            LogUtils.d(TAG, "session already closed");
        }
    }

    /** A packet of this session from the peer. */
    void receive(Jingle jingle) {
        switch (jingle.getAction()) {
            case SESSION_INFO:
                for (JingleSessionListener listener : sessionListeners()) {
                    listener.sessionRingingBack(this);
                }
                break;
            case SESSION_ACCEPT:
                remote = jingle;
                acceptType = 1;
                for (JingleContent content : jingle.getContentsList()) {
                    ContentNegotiator cn = getContentNegotiator(content.getName());
                    if (cn != null && !cn.negotiatePayload(content.getPayloadTypes())) {
                        terminate(CallFailReason.LOCAL_NO_COMMON_AUDIO_PAYLOAD);
                        return;
                    }
                }
                dispatchToTransports(jingle);
                break;
            case TRANSPORT_INFO:
                dispatchToTransports(jingle);
                break;
            case SESSION_ONLINE:
                if (caller && initiate != null && !isClosed()) {
                    peer = jingle.getFrom();
                    sendInitiate();
                }
                break;
            case SESSION_TERMINATE:
                close(remoteReason(jingle));
                break;
            default:
                break;
        }
    }

    /**
     * A caller turned away before the accept was declined, unless the reason says otherwise;
     * afterwards a terminate without reason is a normal hang-up by the peer.
     */
    private int remoteReason(Jingle jingle) {
        JingleReason reason = jingle.getJingleReason();
        if (!caller || acceptType != 0) {
            return CallFailReason.getReason(reason);
        }
        int code = reason == null ? CallFailReason.CALLEE_DECLINE : CallFailReason.getReason(reason);
        if (code == CallFailReason.CLOSE_REMOTE) {
            code = CallFailReason.getReason(jingle);
        }
        for (JingleSessionListener listener : sessionListeners()) {
            listener.sessionDeclined(String.valueOf(code), this);
        }
        return code;
    }

    /** Every content has its media running. */
    void contentEstablished() {
        synchronized (this) {
            if (isClosed() || sessionState instanceof JingleSessionStateActive) {
                return;
            }
            for (ContentNegotiator cn : contentNegotiators) {
                if (!cn.isEstablished()) {
                    return;
                }
            }
            sessionState = JingleSessionStateActive.getInstance();
            jingleHwMediaSession.setmIsCallEstablished(true);
            if (getContentNegotiator(VideoMediaManager.MEDIA_NAME) != null) {
                jingleHwMediaSession.setVideoState(6);
            }
        }
        for (JingleSessionListener listener : sessionListeners()) {
            listener.sessionEstablished(getAudioPayloadType(), null, null, this);
        }
    }

    public void handleAddVideoException(int reason) {
        for (JingleSessionListener listener : sessionListeners()) {
            listener.sessionVideoCallClosed(CallFailReason.getAddVideoExceptionNewReason(reason), this);
        }
    }

    /** Ends the session and tells the peer, with the reason the code maps to the wire. */
    public void terminate(int reason) {
        terminate(reason, CallFailReason.getJingleReasonContent(reason));
    }

    void terminate(int reason, JingleReasonContent reasonContent) {
        if (isClosed()) {
            return;
        }
        for (JingleSessionListener listener : sessionListeners()) {
            listener.sessionClosing(reason, this);
        }
        Jingle jingle = createJingle(JingleActionEnum.SESSION_TERMINATE);
        if (reasonContent != null) {
            jingle.setJingleReason(new JingleReason(reasonContent));
        }
        send(jingle);
        close(reason);
    }

    private void close(int reason) {
        synchronized (this) {
            if (isClosed()) {
                return;
            }
            sessionState = JingleSessionStateEnded.getInstance();
        }
        timer.cancel();
        for (ContentNegotiator cn : contentNegotiators) {
            cn.close();
        }
        if (natSessionId >= 0) {
            HuaweiNat.ice_session_free(natSessionId);
        }
        manager.removeSession(this);
        LogUtils.d(TAG, "session " + sid + " closed, reason " + reason);
        for (JingleSessionListener listener : sessionListeners()) {
            listener.sessionClosed(reason, this);
        }
    }
}
