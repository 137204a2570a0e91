/*
 * Holds the state of one call session: its id, the initiator and responder, whether the call is
 * established, the audio and video payload types, the call type, network details, the remote
 * display text, a flow count, the mos string and the STUN transport info for each medium. The
 * constructors fill every field except the two transports. Those are attached afterwards through
 * their setters, and so are null until then.
 */
package org.jivesoftware.smackx.huawei.call;

import org.jivesoftware.smackx.huawei.utils.StunTransportInfo;
import org.jivesoftware.smackx.jingleold.media.PayloadType;

public class SessionInfo {

    protected StunTransportInfo audioTransport;
    protected String sid;
    protected String initiator;
    protected String responder;
    protected boolean callEstablished;
    protected PayloadType.Audio audio;
    protected PayloadType.Video video;
    protected int callType;
    protected String nettype;
    protected String netInfo;
    protected String remoteDisplayText;
    protected StunTransportInfo videoTransport;
    protected long flow;
    protected String mos;

    /**
     * Delegates to the full constructor with defaults: not established, no audio or video payload,
     * callType 0, null nettype and netInfo, flow 0 and null mos.
     */
    public SessionInfo(String sid, String initiator,
                       String responder, String remoteDisplayText) {
        this(sid,
                initiator,
                responder,
                false,
                null,
                null,
                0,
                null,
                null,
                remoteDisplayText,
                0,
                null
        );
    }

    public PayloadType.Audio getAudio() {
        return audio;
    }

    public StunTransportInfo getAudioTransport() {
        return audioTransport;
    }

    public int getCallType() {
        return callType;
    }

    public long getFlow() {
        return flow;
    }

    public String getInitiator() {
        return initiator;
    }

    public String getMos() {
        return mos;
    }

    public String getNetInfo() {
        return netInfo;
    }

    public String getNetType() {
        return nettype;
    }

    public String getRemoteDisplayText() {
        return remoteDisplayText;
    }

    public String getResponder() {
        return responder;
    }

    public String getSid() {
        return sid;
    }

    public PayloadType.Video getVideo() {
        return video;
    }

    public StunTransportInfo getVideoTransport() {
        return videoTransport;
    }

    public boolean isCallEstablished() {
        return callEstablished;
    }

    /**
     * The transport is set on its own after construction, because neither constructor accepts it.
     */
    public void setAudioTransport(StunTransportInfo audioTransport) {
        this.audioTransport = audioTransport;
    }
    public void setCallEstablished(boolean callEstablished) {
        this.callEstablished = callEstablished;
    }

    public void setVideoTransport(StunTransportInfo videoTransport){
        this.videoTransport = videoTransport;
    }

    /**
     * Leaves every field at its Java default: null references, false, and 0.
     */
    public SessionInfo() {}

    /**
     * Copies each argument into its field as given, with no checks, so nulls pass straight
     * through. audioTransport and videoTransport stay null here.
     */
    public SessionInfo(
            String sid,
            String initiator,
            String responder,
            boolean callEstablished,
            PayloadType.Audio audio,
            PayloadType.Video video,
            int callType,
            String nettype,
            String netInfo,
            String remoteDisplayText,
            long flow,
            String mos){
        this.sid = sid;
        this.initiator = initiator;
        this.responder = responder;
        this.callEstablished = callEstablished;
        this.audio = audio;
        this.video = video;
        this.callType = callType;
        this.nettype = nettype;
        this.netInfo = netInfo;
        this.remoteDisplayText = remoteDisplayText;
        this.flow = flow;
        this.mos = mos;
    }
}
