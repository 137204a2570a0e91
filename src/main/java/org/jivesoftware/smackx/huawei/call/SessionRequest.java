/*
 * Describes an incoming session request: its session id, the sender, the display text and a
 * video-call flag fixed at construction. It also holds a ctrl string and the remote doodle and HME
 * version numbers, which are filled in later through setters.
 */
package org.jivesoftware.smackx.huawei.call;

public class SessionRequest {

    private String sid;
    private String from;
    private String displayText;

    /**
     * Stored as an int exactly as passed, not as a boolean, and returned unchanged by
     * getIsVideoCall.
     */
    private int isVideoCall;
    /**
     * Not set by the constructor, so it stays null until setCtrl is called.
     */
    private String ctrl;
    // -1 until the remote version is known
    private int remoteDoodleVersion = -1;
    /**
     * Same -1 default as remoteDoodleVersion; a caller can test for -1 to see that no version has
     * been set yet.
     */
    private int remoteHmeVersion = -1;

    public SessionRequest(String sid,
                          String from,
                          String displayText,
                          int isVideoCall) {
        this.sid = sid;
        this.from = from;
        this.displayText = displayText;
        this.isVideoCall = isVideoCall;
    }

    public String getCtrl() {
        return ctrl;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getFrom() {
        return from;
    }

    public int getIsVideoCall() {
        return isVideoCall;
    }

    public int getRemoteDoodleVersion() {
        return remoteDoodleVersion;
    }

    public int getRemoteHmeVersion() {
        return remoteHmeVersion;
    }

    public String getSid() {
        return sid;
    }

    public void setCtrl(String ctrl) {
        this.ctrl = ctrl;
    }

    public void setRemoteDoodleVersion(int remoteDoodleVersion) {
        this.remoteDoodleVersion = remoteDoodleVersion;
    }

    public void setRemoteHmeVersion(int remoteHmeVersion) {
        this.remoteHmeVersion = remoteHmeVersion;
    }
}
