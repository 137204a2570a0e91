/*
 * Lazily creates and caches one CallLogApi. Both methods synchronize on the class, and destroyApi
 * only drops the reference, so the next getApi returns a new instance that still needs init.
 */
package com.huawei.phoneplus.xmpp.call;

import com.huawei.phoneplus.xmpp.call.call.ICallLogApi;

public final class CallLogApiFactory {

    private static ICallLogApi api = null;

    private CallLogApiFactory() {
    }

    public synchronized static void destroyApi() {
        api = null;
    }

    /**
     * @return ICallLogApi instance.
     *
     */
    public synchronized static ICallLogApi getApi() {
        if (api == null) {
            api = new CallLogApi();
        }

        return api;
    }
}
