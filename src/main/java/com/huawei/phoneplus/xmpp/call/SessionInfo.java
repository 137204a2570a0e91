/*
 * Holds the state of one call session: its id, initiator and responder, negotiated audio and video
 * payload types, STUN transport info for each medium, call type, network and quality strings, and
 * whether the call is established. The shorter constructors chain to the full one and fill the
 * rest with false, null or zero. After construction, public setters exist only for the two
 * transports and the established flag; the protected fields stay open to subclasses and this
 * package.
 */
package com.huawei.phoneplus.xmpp.call;

import com.huawei.phoneplus.xmpp.call.nat.StunTransportInfo;

import org.jivesoftware.smackx.jingle.media.PayloadType$Audio;
import org.jivesoftware.smackx.jingle.media.PayloadType$Video;

public class SessionInfo {
    protected PayloadType$Audio audio;
    /**
     * Starts null, since no constructor takes a transport; the video transport behaves the same
     * way.
     */
    protected StunTransportInfo audioTransport;
    protected boolean callEstablished;
    protected int calltype;
    protected long flow;
    protected String initiator;
    protected String mos;
    protected String netinfo;
    protected String nettype;
    protected String remoteDisplayText;
    protected String responder;
    protected String sid;
    protected PayloadType$Video video;
    protected StunTransportInfo videoTransport;

    /**
     * Three-argument form with no display text; it chains to the four-argument constructor with
     * null.
     */
    public SessionInfo(String sid, String initiator, String responder) {
        this(sid, initiator, responder, null);
    }

    public SessionInfo(String sid, String initiator, String responder, String remoteDisplayText) {
        // Leaves the call not established, with no payload types, call type 0, flow 0 and null net
        // and mos strings.
        this(sid, initiator, responder, false, null, null, 0, null, null, remoteDisplayText, 0, null);
    }

    /**
     * The time parameter is stored as flow, which getFlow returns, so "time" and "flow" are the
     * same value.
     */
    public SessionInfo(String sid, String initiator, String responder, boolean callEstablished, PayloadType$Audio audio, PayloadType$Video video, int calltype, String nettype, String netinfo,
            String remoteDisplayText, long time, String mos) {
        this.sid = sid;
        this.initiator = initiator;
        this.responder = responder;
        this.callEstablished = callEstablished;
        this.audio = audio;
        this.video = video;
        this.calltype = calltype;
        this.nettype = nettype;
        this.netinfo = netinfo;
        this.remoteDisplayText = remoteDisplayText;
        this.flow = time;
        this.mos = mos;
    }

    public PayloadType$Audio getAudio() {
        return this.audio;
    }

    public StunTransportInfo getAudioTransport() {
        return this.audioTransport;
    }

    public int getCallType() {
        return this.calltype;
    }

    public long getFlow() {
        return this.flow;
    }

    public String getInitiator() {
        return this.initiator;
    }

    public String getMos() {
        return this.mos;
    }

    public String getNetInfo() {
        return this.netinfo;
    }

    public String getNetType() {
        return this.nettype;
    }

    public String getRemoteDisplayText() {
        return this.remoteDisplayText;
    }

    public String getResponder() {
        return this.responder;
    }

    public String getSid() {
        return this.sid;
    }

    public PayloadType$Video getVideo() {
        return this.video;
    }

    public StunTransportInfo getVideoTransport() {
        return this.videoTransport;
    }

    public boolean isCallEstablished() {
        return this.callEstablished;
    }

    public void setAudioTransport(StunTransportInfo audioTransport) {
        this.audioTransport = audioTransport;
    }

    public void setCallEstablished(boolean callEstablished) {
        this.callEstablished = callEstablished;
    }

    public void setVideoTransport(StunTransportInfo videoTransport) {
        this.videoTransport = videoTransport;
    }
}
