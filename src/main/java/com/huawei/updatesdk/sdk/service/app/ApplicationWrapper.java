/*
 * Holds one process-wide wrapper around an Android Context, created by init and returned by
 * getInstance, which returns null until init has run. It looks up and caches the connectivity
 * service on first use, exposes the absolute path of the app's files directory, and stores an SSL
 * connection factory that stays null until registerSSLSocketFactory supplies one.
 */
package com.huawei.updatesdk.sdk.service.app;

import android.content.Context;
import android.net.ConnectivityManager;

import com.huawei.updatesdk.sdk.foundation.http.conn.SSLConnectionFactory;

public class ApplicationWrapper {

    private static ApplicationWrapper appWrapper = null;
    private Context context;
    private ConnectivityManager connMgr = null;
    private SSLConnectionFactory sslConnFactory = null;

    public ApplicationWrapper(Context context) {
        this.context = context;
    }

    public static synchronized ApplicationWrapper getInstance() {
        return appWrapper;
    }

    /**
     * Only the first call creates the wrapper; later calls, even with a different Context, keep
     * the existing instance.
     */
    public static synchronized void init(Context context) {
        if (appWrapper == null) {
            appWrapper = new ApplicationWrapper(context);
        }
    }

    public ConnectivityManager getConnectivityManager() {
        if (connMgr == null) {
            connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connMgr;
    }

    public Context getContext() {
        return context;
    }

    public String getFilesDirs() {
        return context.getFilesDir().getAbsolutePath();
    }

    public SSLConnectionFactory getSSLConnectionFactory() {
        return sslConnFactory;
    }

    public void registerSSLSocketFactory(SSLConnectionFactory sslConnFactory) {
        this.sslConnFactory = sslConnFactory;
    }
}
