package unnamed;

import java.io.Serializable;

/**
 * One contact as the lists, the recent-call and group tables and the contact server hold it. The
 * older and newer screens name the same field differently (name/displayName,
 * number/phoneNumber/account/address, jid/activeJid, photoUri/photoUrl/imageUrl,
 * firstLetter/sortLetter); each pair reads and writes one field.
 */
public class ContactItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String contactId;
    private String displayName;
    private String phoneNumber;
    private String photoUri;
    private String sortKey;
    private String firstLetter;
    private String activeJid;
    private String addedTime;
    private String pinyin;
    private int callInOrOut;
    private int callNoReplyCount;
    private int unreceivedCount;
    private int callDuration;
    private int receivedStatus;
    private int type;
    private int status;
    private int contactType;
    private long lastCallTime;
    private int checkState;

    public ContactItem() {
    }

    /** Reads a table row that the builder's fields carry (see GroupContactTable, RecentContactTable). */
    public ContactItem(RequestBuilder row) {
        contactId = row.appId;
        displayName = row.appName;
        phoneNumber = row.signature;
        photoUri = row.sessionId;
        sortKey = row.uri;
        firstLetter = row.accessToken;
        activeJid = row.refreshToken;
        addedTime = row.locale;
        callInOrOut = row.connectTimeout;
        callNoReplyCount = row.readTimeout;
        unreceivedCount = row.writeTimeout;
        callDuration = row.retryCount;
        receivedStatus = row.priority;
        lastCallTime = parseTime(addedTime);
    }

    private static long parseTime(String text) {
        try {
            return text == null ? 0L : Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public String getContactId() { return contactId; }
    public void setContactId(String contactId) { this.contactId = contactId; }

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getName() { return displayName; }
    public void setName(String name) { this.displayName = name; }

    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public String getNumber() { return phoneNumber; }
    public void setNumber(String number) { this.phoneNumber = number; }
    public String getAccount() { return phoneNumber; }
    public void setAccount(String account) { this.phoneNumber = account; }
    public String getAddress() { return phoneNumber; }
    public void setNormalizedAccount(String account) { this.phoneNumber = account; }
    public String getPhone() { return phoneNumber == null ? "" : phoneNumber; }
    /** The address when it is an e-mail address, else "". */
    public String getEmail() { return ContactUtils.isEmailAddress(phoneNumber) ? phoneNumber : ""; }

    public String getPhotoUri() { return photoUri; }
    public void setPhotoUri(String photoUri) { this.photoUri = photoUri; }
    public String getPhotoUrl() { return photoUri; }
    public void setImageUrl(String imageUrl) { this.photoUri = imageUrl; }

    public String getSortKey() { return sortKey; }
    public void setSortKey(String sortKey) { this.sortKey = sortKey; }

    public String getFirstLetter() { return firstLetter; }
    public void setFirstLetter(String firstLetter) { this.firstLetter = firstLetter; }
    public void setSortLetter(String sortLetter) { this.firstLetter = sortLetter; }

    public String getActiveJid() { return activeJid; }
    public void setActiveJid(String activeJid) { this.activeJid = activeJid; }
    public String getJid() { return activeJid; }
    public void setJid(String jid) { this.activeJid = jid; }

    public String getPinyin() { return pinyin; }
    public void setPinyin(String pinyin) { this.pinyin = pinyin; }

    /** 1 an incoming call, 2 an outgoing one. */
    public int getCallInOrOut() { return callInOrOut; }
    public void setCallInOrOut(int callInOrOut) { this.callInOrOut = callInOrOut; }
    public void setCallType(int callType) { this.callInOrOut = callType; }
    public void setState(int state) { this.callInOrOut = state; }
    public int getInOrOutIcon() { return callInOrOut; }

    public int getCallNoReplyCount() { return callNoReplyCount; }
    public void setCallNoReplyCount(int count) { this.callNoReplyCount = count; }
    public int getMissedCount() { return callNoReplyCount; }

    public int getUnreceivedCount() { return unreceivedCount; }
    public void setUnreceivedCount(int count) { this.unreceivedCount = count; }

    public int getCallDuration() { return callDuration; }
    public void setCallDuration(int callDuration) { this.callDuration = callDuration; }

    public int getReceivedStatus() { return receivedStatus; }
    public void setReceivedStatus(int receivedStatus) { this.receivedStatus = receivedStatus; }
    public void setReadStatus(int readStatus) { this.receivedStatus = readStatus; }

    public long getLastCallTime() { return lastCallTime; }
    public void setLastCallTime(long lastCallTime) { this.lastCallTime = lastCallTime; }
    public String getTimeStamp() { return addedTime; }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getCheckState() { return checkState; }
    public void setCheckState(int checkState) { this.checkState = checkState; }

    /** The same contact: the same address. */
    @Override
    public boolean equals(Object other) {
        return other instanceof ContactItem && java.util.Objects.equals(phoneNumber, ((ContactItem) other).phoneNumber);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(phoneNumber);
    }

    public int getContactType() { return contactType; }
    public void setContactType(int contactType) { this.contactType = contactType; }
}
