package unnamed;

import java.io.Serializable;

/**
 * A contact's online state as the contact server reports it: account, XMPP jid, state, the
 * device it is on and what that device can do.
 */
public class ContactEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    private String account;
    private String jid;
    private int status;
    private int deviceType;
    private int ability;
    private int version;
    private int flag;

    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getJid() { return jid; }
    public void setJid(String jid) { this.jid = jid; }

    /** 1 when the contact is online. */
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getOnlineFlag() { return status; }
    public int getActiveState() { return flag; }
    public void setFlag(int flag) { this.flag = flag; }
    public int getDeviceType() { return deviceType; }
    public void setDeviceType(int deviceType) { this.deviceType = deviceType; }

    /** What the contact's app supports (the server's "ability"). */
    public int getFeature() { return ability; }
    public void setAbility(int ability) { this.ability = ability; }
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
}
