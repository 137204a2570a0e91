package com.huawei.hms.support.api.sns.json;

import android.app.Activity;

/**
 * Stand-in for the SNS kit's entry point.
 */
public final class Sns {
    private Sns() {
    }

    public static SnsClient getSnsClient(Activity activity, SnsClient.Callback callback) {
        return new SnsClient(callback);
    }
}
