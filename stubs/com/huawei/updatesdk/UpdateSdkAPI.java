/*
 * Stand-in for the update SDK's entry of the newer API (the app store's client SDK can't be had
 * here): the same store as UpdateApplication, answering on the main thread through the callback:
 * onUpdateInfo with an Intent whose extra Constants.ClientUpdateConstant.CLIENTUPDATEINFO holds the
 * update state (APP_NO_UPDATE), or, with no active network,
 * onUpdateStoreError(ErrorCode.ERROR_CONNECT_FAILED). releaseCallBack drops an answer not yet given.
 */
package com.huawei.updatesdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.sdk.service.cdn.ErrorCode;
import com.huawei.updatesdk.service.bean.Constants;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public final class UpdateSdkAPI {
    private static CheckUpdateCallBack callBack;

    private UpdateSdkAPI() {
    }

    public static void checkClientOTAUpdate(Context context, CheckUpdateCallBack updateCallBack,
            boolean showDialog, int checkType, boolean forceCheck) {
        callBack = updateCallBack;
        final String state = UpdateApplication.queryStore(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            CheckUpdateCallBack target = callBack;
            if (target == null) {
                return;
            }
            if (state == null) {
                target.onUpdateStoreError(ErrorCode.ERROR_CONNECT_FAILED);
            } else {
                target.onUpdateInfo(new Intent().putExtra(Constants.ClientUpdateConstant.CLIENTUPDATEINFO, state));
            }
        });
    }

    public static void releaseCallBack() {
        callBack = null;
    }
}
