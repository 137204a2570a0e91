/*
 * Holds one process-wide ICallApi. It is created lazily with double-checked locking on a volatile
 * field, and destroyApi tears it down so the next getApi builds a fresh CallApi.
 */
package com.huawei.phoneplus.xmpp.call;

import org.jivesoftware.smack.util.LogUtils;

public final class CallApiFactory {

    private static final String TAG = "CallApiFactory";

    private static volatile ICallApi api = null;

    private CallApiFactory() {
    }

    public static void destroyApi() {
        LogUtils.d(TAG, "destroyApi");
        // The cast to CallApi holds because getApi is the only place here that assigns a non-null
        // instance.
        if (api != null) {
            synchronized (CallApiFactory.class) {
                if (api != null) {
                    ((CallApi) api).destroy();
                    LogUtils.d(TAG, "destroyApi end");
                }
            }

        }
        // After the reference is cleared, the next getApi call constructs a new CallApi.
        api = null;
    }

    /**
     * @return ICallApi instance.
     */
    public static ICallApi getApi() {
        if (api == null) {
            LogUtils.d(TAG, "xmpp-call v1.0.6");
            synchronized (CallApiFactory.class) {
                if (api == null) {
                    api = new CallApi();
                    LogUtils.d(TAG, "getApi end");
                }
            }
        }

        return api;
    }
}
