/*
 * Sends one crash report to the store service on its own thread. The constructor keeps the message
 * and a timestamp. run() builds a CrashReportReqBean from them and hands it to StoreAgent, with
 * this object as the callback. prePostResult then logs the outcome, and notifyResult does nothing.
 */
package com.huawei.updatesdk.service.crashreport;

import android.util.Log;

import com.huawei.updatesdk.sdk.service.storekit.bean.IStoreCallBack;
import com.huawei.updatesdk.sdk.service.storekit.bean.RequestBean;
import com.huawei.updatesdk.sdk.service.storekit.bean.ResponseBean;
import com.huawei.updatesdk.service.crashreport.bean.CrashReportReqBean;
import com.huawei.updatesdk.service.store.agent.StoreAgent;

/**
 * 이 클래스는 충돌 정보서버로 보고쓰레드이다
 *
 */
public class CrashThread extends Thread implements IStoreCallBack{


    public static final String TAG = "CrashThread";
    // 충돌정보문자렬
    private String msg = null;

    // 보고시간
    private long time = 0l;

    public void notifyResult(RequestBean reqBean, ResponseBean responseBean) {

    }

    public CrashThread(String msg,long time){
        this.msg = msg;
        this.time = time;
    }

    @Override
    public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
        // A null response or a nonzero responseCode is logged as a failed call. A zero
        // responseCode with a nonzero rtnCode_ is logged as a failure reported by the service.
        if (responseBean != null && responseBean.responseCode == 0) {
            if (responseBean.rtnCode_ == 0) {
                Log.i(TAG, "CrashThread send crash report to service succeeful");
            } else {
                Log.w(TAG, "CrashThread send crash report to servicefail");
            }
        } else {
            Log.w(TAG, "CrashThread get crash report responseCode fail");
        }
    }

    /**
     * The reason is the time digits followed by the message with no separator, so time 42 and msg
     * "X" give "42X".
     */
    public void run() {
        // 서버에 보고하는 충돌정보요청을 작성한다
        CrashReportReqBean crashReportReqBean = new CrashReportReqBean(Long
                .toString(time)
                + msg);
        // 서버와 련계한다
        StoreAgent.invokeStore(crashReportReqBean, this);
    }
}
