package com.huawei.remoteassistant.agreement;

/**
 * Answer of the agreement service to "as.user.sign"; error code 0 means the consent was recorded.
 */
public class SignAgreementResponse {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
