/*
 * Lazily creates a single shared XMPPConnectionApi behind the IConnectionApi interface. getApi and
 * destroyApi both lock the class, so callers get the same instance until destroyApi clears it.
 */
package com.huawei.phoneplus.xmpp.conn;

import org.jivesoftware.smack.util.LogUtils;

public final class ConnectionApiFactory 
{
    private static final String TAG = "ConnectionApiFactory";
    private static final String MODULE_VERSION = "1.0.3";

    private static IConnectionApi api = null;
    
    private ConnectionApiFactory() {
        // prevent instantiation
    }
    
    public static synchronized void destroyApi() {
        LogUtils.d(TAG,"destroyApi");
        api = null;
    }

    /**
     * After destroyApi, the next call builds a fresh instance.
     */
    public static synchronized IConnectionApi getApi() {
        if (api == null) {
            LogUtils.e(TAG,"xmpp-conn v"+MODULE_VERSION);
            api = new XMPPConnectionApi();
            LogUtils.e(TAG,"api"+api);
        }
        return api;
    }
}
