package com.huawei.hms.support.api.entity.sns.json;

import android.content.Intent;

/**
 * Stand-in for the SNS kit's answer that carries an intent to start (such as the friend
 * selector) with the raw result text.
 */
public class SnsOutIntent {
    private final String result;

    private Intent intent;

    public SnsOutIntent(String result) {
        this.result = result;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public String toString() {
        return result;
    }
}
