/*
 * Serializable bag of account, device and token strings for one login, plus a credential exposed
 * through getExtra. accountName has two setters, setAccountName and setAuthAccount, and is read
 * back through both getAccountName and getRemark. Changing serialVersionUID makes instances
 * serialized before the change fail to deserialize.
 */
package unnamed;

import java.io.Serializable;

public class LoginInfo implements Serializable {
  private static final long serialVersionUID = 7806841772935888486L;
  private String accountName;
  private String accountType;
  private String cid;
  private String cidServiceToken;
  private String countryCode;
  private String deviceId;
  /**
   * deviceToken, like accountType, deviceType, uid and uidServiceToken, has no setter in this
   * class, so outside deserialization or reflection it stays null.
   */
  private String deviceToken;
  private String deviceType;
  private String siteId;
  private String uid;
  private String uidServiceToken;
  private String casCredential;

  public String getAccountName() {
    return this.accountName;
  }

  public void setCid(String cid) {
    this.cid = cid;
  }

  public void setCidServiceToken(String cidServiceToken) {
    this.cidServiceToken = cidServiceToken;
  }

  public String getCidServiceToken() {
    return this.cidServiceToken;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getDeviceId() {
    return this.deviceId;
  }

  public String getDeviceType() {
    return this.deviceType;
  }

  public String getSiteId() {
    return this.siteId;
  }

  public String getUid() {
    return this.uid;
  }

  public String getUidServiceToken() {
    return this.uidServiceToken;
  }

  @Override
  public String toString() {
    // Lists every field except casCredential, under the label AccountInfo.
    return "AccountInfo [cid=" + this.cid + ", cidServiceToken=" + this.cidServiceToken + ", uid=" + this.uid +
        ", uidServiceToken=" + this.uidServiceToken + ", deviceToken=" + this.deviceToken + ", deviceId=" +
        this.deviceId + ", deviceType=" + this.deviceType + ", accountType=" + this.accountType + ", accountName=" +
        this.accountName + ", siteId=" + this.siteId + ", countryCode=" + this.countryCode + "]";
  }

  public void setAccountName(String accountName) {
    this.accountName = accountName;
  }

  public String getAccountType() {
    return this.accountType;
  }

  public String getCid() {
    return this.cid;
  }

  public void setCountryCode(String countryCode) {
    this.countryCode = countryCode;
  }

  public String getCountryCode() {
    return this.countryCode;
  }

  public void setSiteId(String siteId) {
    this.siteId = siteId;
  }

  /**
   * Writes the same field as setAccountName, so whichever of the two runs last wins.
   */
  public void setAuthAccount(String authAccount) {
    this.accountName = authAccount;
  }

  public void setCasCredential(String casCredential) {
    this.casCredential = casCredential;
  }

  /** The XMPP login credential, kept with the contact service's registration. */
  public String getExtra() {
    return this.casCredential;
  }

  public String getRemark() {
    return this.accountName;
  }

  /** A login carries no jid, domain or name spelling of its own: these stay null. */
  public String getJid() {
    return null;
  }

  public String getDomain() {
    return null;
  }

  public String getPinyin() {
    return null;
  }

  public String getShortName() {
    return null;
  }
}
