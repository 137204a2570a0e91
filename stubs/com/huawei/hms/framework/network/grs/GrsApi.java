package com.huawei.hms.framework.network.grs;

/**
 * Stand-in for the GRS lookup: on its own thread it answers the URL of the service's key (see
 * GrsManager), or fails with -1 when GRS is not initialised or has no such name.
 */
public final class GrsApi {
    private GrsApi() {
    }

    public static void ayncGetGrsUrl(final String service, final String key, final IQueryUrlCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = GrsManager.getInstance().lookup(service + "/" + key);
                if (url == null) {
                    callback.onCallBackFail(-1);
                } else {
                    callback.onCallBackSuccess(url);
                }
            }
        }, "GrsApi").start();
    }
}
