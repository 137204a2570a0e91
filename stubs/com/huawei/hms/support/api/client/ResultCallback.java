package com.huawei.hms.support.api.client;

/**
 * Stand-in for the HMS core result callback.
 */
public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
