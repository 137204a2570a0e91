/*
 * Holds a pending member's account and display name. Equality and hash are based on the account
 * alone, so list operations match entries by account.
 */
package com.huawei.remoteassistant.push;

public class PushMemberInfo {
    private String account;
    private String displayName;

    public String getAccount() {
        return this.account;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * Two objects are equal only when the other object's account is non-null and equals this one.
     * Because equal objects share an account, hashCode agrees with this.
     */
    public boolean equals(Object o) {
        if (o instanceof PushMemberInfo) {
            PushMemberInfo another = (PushMemberInfo) o;
            if (another.account != null && another.account.equals(this.account)) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        return this.account == null ? 0 : this.account.hashCode();
    }

    public void setAvatarUrl(String avatarUrl) {
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
