package com.huawei.hwid.core.helper.handler;

/**
 * Stand-in for the account SDK's error: a code and its reason.
 */
public class ErrorStatus {
    private final int errorCode;

    private final String errorReason;

    public ErrorStatus(int errorCode, String errorReason) {
        this.errorCode = errorCode;
        this.errorReason = errorReason;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }

    @Override
    public String toString() {
        return errorCode + " " + errorReason;
    }
}
