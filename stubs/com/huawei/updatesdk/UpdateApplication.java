/*
 * Stand-in for the update SDK's entry of the older API (the app store's client SDK can't be had
 * here): an app store that knows of no newer version of any package. updateQuery sends the store's
 * answer to the caller's handler as one Message: what = CHECK_RESULT with obj = the update state
 * (Constants.ClientUpdateConstant.APP_NO_UPDATE), or, with no active network, what = CHECK_FAILED
 * with arg1 = ErrorCode.ERROR_CONNECT_FAILED.
 */
package com.huawei.updatesdk;

import android.content.Context;
import android.os.Handler;

import com.huawei.updatesdk.sdk.foundation.utils.network.NetworkUtil;
import com.huawei.updatesdk.sdk.service.cdn.ErrorCode;
import com.huawei.updatesdk.service.bean.Constants;

public final class UpdateApplication {
    public static final int CHECK_RESULT = 1;
    public static final int CHECK_FAILED = 2;

    private static final UpdateApplication INSTANCE = new UpdateApplication();

    private Context appContext;
    private String localPackageName;

    private UpdateApplication() {
    }

    public static UpdateApplication getInstance() {
        return INSTANCE;
    }

    // The store's update state for a package, or null when no network is active.
    static String queryStore(Context context) {
        return NetworkUtil.hasActiveNetwork(context) ? Constants.ClientUpdateConstant.APP_NO_UPDATE : null;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public void uninit() {
        appContext = null;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setLocalPackageName(String packageName) {
        localPackageName = packageName;
    }

    public void updateQuery(Context context, String packageName, Handler handler) {
        String state = queryStore(context);
        if (state == null) {
            handler.obtainMessage(CHECK_FAILED, ErrorCode.ERROR_CONNECT_FAILED, 0).sendToTarget();
        } else {
            handler.obtainMessage(CHECK_RESULT, state).sendToTarget();
        }
    }
}
