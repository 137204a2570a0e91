/*
 * Describes an incoming call request: session id, caller, display text and a video flag passed as
 * an int. It also holds an optional control string and the remote side's doodle version, both set
 * after construction.
 */
package com.huawei.phoneplus.xmpp.call;

public class SessionRequest {
    private String ctrl;
    private String displayText;
    private String from;
    private int isVideoCall;
    /**
     * Stays -1 until setRemoteDoodleVersion runs; ctrl likewise stays null until setCtrl is
     * called.
     */
    private int remoteDoodleVersion = -1;
    private String sid;

    public SessionRequest(String sid, String from, String displayText, int isVideoCall) {
        this.sid = sid;
        this.from = from;
        this.displayText = displayText;
        this.isVideoCall = isVideoCall;
    }

    public String getCtrl() {
        return this.ctrl;
    }

    public String getDisplayText() {
        return this.displayText;
    }

    public String getFrom() {
        return this.from;
    }

    public int getIsVideoCall() {
        return this.isVideoCall;
    }

    public int getRemoteDoodleVersion() {
        return this.remoteDoodleVersion;
    }

    public String getSid() {
        return this.sid;
    }

    public void setCtrl(String ctrl) {
        this.ctrl = ctrl;
    }

    public void setRemoteDoodleVersion(int remoteDoodleVersion) {
        this.remoteDoodleVersion = remoteDoodleVersion;
    }
}
