package com.huawei.remoteassistant.agreement;

import java.util.List;

/**
 * Answer of the agreement service to "as.user.query": one entry per agreement type asked for.
 */
public class QueryAgreementResponse {
    private int errorCode;

    private List<SignInfo> signInfo;

    public int getErrorCode() {
        return errorCode;
    }

    public List<SignInfo> getSignInfo() {
        return signInfo;
    }

    /**
     * The user's signing state of one agreement type: the version signed, the latest version and
     * whether the user must sign again.
     */
    public static class SignInfo {
        private int agrType;

        private long version;

        private long latestVersion;

        private boolean needSign;

        private long signTime;

        public int getAgrType() {
            return agrType;
        }

        public long getVersion() {
            return version;
        }

        public long getLatestVersion() {
            return latestVersion;
        }

        public boolean isNeedSign() {
            return needSign;
        }

        public long getSignTime() {
            return signTime;
        }
    }
}
