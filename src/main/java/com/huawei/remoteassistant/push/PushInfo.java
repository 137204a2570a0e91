package com.huawei.remoteassistant.push;

/**
 * An incoming call announced by push. After the push login the session-online notice goes back to
 * the initiator's device for the pushed session.
 */
public class PushInfo {
    private final String initiator;

    private final String sid;

    public PushInfo(String initiator, String responder, String sid, String callTime, int type) {
        this.initiator = initiator;
        this.sid = sid;
    }

    public String getDeviceId() {
        return initiator;
    }

    public String getRand() {
        return sid;
    }
}
