/*
 * Receives the result of a startup request and copies any non-empty hcrId and sign from it into
 * the shared DeviceSession; all other responses are ignored.
 */
package com.huawei.updatesdk.service.store.agent;

import com.huawei.updatesdk.framework.bean.startup.StartupResponse;
import com.huawei.updatesdk.sdk.service.storekit.bean.IStoreCallBack;
import com.huawei.updatesdk.sdk.service.storekit.bean.RequestBean;
import com.huawei.updatesdk.sdk.service.storekit.bean.ResponseBean;
import com.huawei.updatesdk.service.bean.DeviceSession;

/**
 * 该返回只处理更新session信息。
 */
class ReCallFrontCallBack implements IStoreCallBack {

    /**
     * Acts only on a StartupResponse with responseCode 0. Each field is written independently, so
     * an empty sign with a non-empty hcrId updates just the hcrId and keeps the old sign.
     */
    public void notifyResult(RequestBean request, ResponseBean result) {
        if (null != result && result.responseCode == 0 && result instanceof StartupResponse) {
            StartupResponse startup = (StartupResponse) result;

            if (!android.text.TextUtils.isEmpty(startup.hcrId_)) {
                DeviceSession.getSession().setHcrId(startup.hcrId_);
            }

            if (!android.text.TextUtils.isEmpty(startup.sign_)) {
                DeviceSession.getSession().setSign(startup.sign_);
            }
        }
    }

    public void prePostResult(RequestBean request, ResponseBean result) {
    }
}
