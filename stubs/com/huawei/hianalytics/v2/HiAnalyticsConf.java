package com.huawei.hianalytics.v2;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's configuration. Creating it starts the recording of events;
 * events are kept on the device (see HiAnalytics), so no collector URL is contacted and no device
 * id is attached.
 */
public final class HiAnalyticsConf {
    private HiAnalyticsConf() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setEnableImei(boolean enable) {
            return this;
        }

        public Builder setEnableUDID(boolean enable) {
            return this;
        }

        public Builder setCollectURL(int type, String url) {
            return this;
        }

        public void create() {
            HiAnalytics.configured = true;
        }
    }
}
