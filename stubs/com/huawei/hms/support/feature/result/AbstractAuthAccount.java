package com.huawei.hms.support.feature.result;

/**
 * Stand-in for the HMS account kit's signed-in account: what the sign-in hands to the app.
 */
public abstract class AbstractAuthAccount {
    private final String accessToken;

    protected AbstractAuthAccount(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
