package unnamed;

import android.text.TextUtils;

/**
 * The state of the current call and of its two parties: who called whom (jids), the call status,
 * the close reason, the peer's doodle version and display text.
 */
public final class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    private volatile int callStatus;
    private volatile int closeReason;
    private volatile boolean caller = true;
    private volatile boolean connected;
    private volatile int doodleVersion = 1;
    private volatile String responder;
    private volatile String initiator;
    private volatile String peerId;
    private volatile String remoteDisplayText;
    private volatile String lastLoginTime;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /** 0 idle, 1 calling, 7 ringing (to be answered), 8 and up in a call. */
    public int getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(int status) {
        this.callStatus = status;
    }

    public void setCallState(int state) {
        setCallStatus(state);
    }

    public boolean isIdle() {
        return callStatus == 0;
    }

    public boolean isInCall() {
        return callStatus != 0;
    }

    public int getCallReason() {
        return closeReason;
    }

    public void setCloseReason(int reason) {
        this.closeReason = reason;
    }

    /** This side placed the call. */
    public boolean isCaller() {
        return caller;
    }

    public void setCaller(boolean caller) {
        this.caller = caller;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    /** The signed-in account has a service token. */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(UserInfoStore.getInstance().getServiceToken());
    }

    public String getResponder() {
        return responder;
    }

    public void setResponder(String responder) {
        this.responder = responder;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    /** The jid of the party that sent the incoming session. */
    public String getPeerId() {
        return peerId;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    /** The other party's jid: the callee when this side called, else the caller. */
    public String getRemoteJid() {
        return caller ? responder : peerId;
    }

    /** This side's jid in the call. */
    public String getLocalJid() {
        return caller ? initiator : responder;
    }

    /** The jid of the other party's account, whose stored contact the incoming-call screen checks. */
    public String getAccountJid() {
        return getRemoteJid();
    }

    /** The other party's number: the one this side called (CallManager keeps it as the initiator), else the account the caller gave. */
    public String getRemoteNumber() {
        return caller ? initiator : getAccount();
    }

    /** The other party's account as it gave it in the session (its signed-in account), else the user part of its jid. */
    public String getAccount() {
        return TextUtils.isEmpty(remoteDisplayText) ? SystemUtils.stripDomain(getRemoteJid()) : remoteDisplayText;
    }

    public String getPhoneNumber() {
        return getAccount();
    }

    public String getRemoteDisplayText() {
        return remoteDisplayText;
    }

    public void setRemoteDisplayText(String text) {
        this.remoteDisplayText = text;
    }

    /** The doodle version the peer supports (1 unless it said otherwise). */
    public int getDoodleVersion() {
        return doodleVersion;
    }

    public void setDoodleVersion(int version) {
        this.doodleVersion = version;
    }

    public int getPeerCapability() {
        return doodleVersion;
    }

    public int getRemoteVersion() {
        return doodleVersion;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String time) {
        this.lastLoginTime = time;
    }
}
