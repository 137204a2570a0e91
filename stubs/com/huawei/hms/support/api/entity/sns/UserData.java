package com.huawei.hms.support.api.entity.sns;

/**
 * Stand-in for the SNS kit's user profile: account, display name and picture URL.
 */
public class UserData {
    private final String account;

    private final String displayName;

    private final String imageUrl;

    public UserData(String account, String displayName, String imageUrl) {
        this.account = account;
        this.displayName = displayName;
        this.imageUrl = imageUrl;
    }

    public String getAccount() {
        return account;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
