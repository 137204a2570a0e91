/*
 * Extends the store request task with session handling and response checks. Before sending, a
 * request that needs a signature gets the session's sign and hcrId, which are fetched by a
 * blocking startup request if they are absent. After parsing, the response's rspKey signature is
 * verified. After execution, hcrId or sign rejection codes clear the session and launch an
 * asynchronous startup request. Failed store requests can be moved to a backup address, which is
 * shared through Constants$StoreAPI just as sign and hcrId are shared through DeviceSession.
 */
package com.huawei.updatesdk.service.store.agent;

import com.huawei.updatesdk.UpdateApplication;
import com.huawei.updatesdk.framework.bean.StoreRequestBean;
import com.huawei.updatesdk.framework.bean.StoreRequestBean$Target;
import com.huawei.updatesdk.framework.bean.StoreResponseBean;
import com.huawei.updatesdk.framework.bean.startup.StartupRequest;
import com.huawei.updatesdk.framework.bean.startup.StartupResponse;
import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.AppLog;
import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.util.Base64;
import com.huawei.updatesdk.sdk.foundation.utils.algorithm.AESUtil;
import com.huawei.updatesdk.sdk.service.crash.CrashHandler;
import com.huawei.updatesdk.sdk.service.storekit.StoreTask;
import com.huawei.updatesdk.sdk.service.storekit.bean.IStoreCallBack;
import com.huawei.updatesdk.sdk.service.storekit.bean.RequestBean;
import com.huawei.updatesdk.sdk.service.storekit.bean.ResponseBean;
import com.huawei.updatesdk.sdk.service.storekit.bean.ResponseBean$ErrorCause;
import com.huawei.updatesdk.sdk.service.storekit.bean.ResponseBean$ResponseDataType;
import com.huawei.updatesdk.service.bean.Constants$StoreAPI;
import com.huawei.updatesdk.service.bean.DeviceSession;
import com.huawei.updatesdk.service.crashreport.bean.CrashReportReqBean;
import com.huawei.updatesdk.support.app.ApplicationSession;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StoreTaskEx extends StoreTask {
    protected static final String TAG = "StoreAgent";

    /**
     * onExcuted compares the value before incrementing it, so starting from 0 it allows re-calls
     * at 0, 1 and 2 and stops at 3; the value is copied into the spawned startup task.
     */
    private int reCallFrontTimes = 0;

    public StoreTaskEx(RequestBean request, IStoreCallBack iStoreCallBack) {
        super(request, iStoreCallBack);
    }

    /**
     * Strips the rspKey entry from the raw response JSON and appends the request salt. It signs
     * those UTF-8 bytes with the session's sign secret key via AESUtil, Base64-encodes the result
     * and compares it with rspKey. Errors propagate to onJsonParsed, which treats them as a failed
     * check.
     */
    public static boolean checkRspKey(String method, String str, String str2, String rspKey, String salt)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        String searchInfo = delRspKey(str2, rspKey) + salt;
        String sign = Base64.encode(AESUtil.getSignature(searchInfo.getBytes("utf-8"), DeviceSession.getSession().getSignSecretKey().getBytes("utf-8")));
        return sign.equals(rspKey);
    }

    /**
     * The startup request runs synchronously through excute on a separate task, so the original
     * request waits for it. Afterwards the request takes whatever the session holds, even if the
     * startup call failed.
     */
    private void checkSign() {
        StoreRequestBean storeRequestBean = (StoreRequestBean) this.request;
        if (storeRequestBean.needSign && android.text.TextUtils.isEmpty(storeRequestBean.getSign())) {
            StartupRequest startupRequest = StartupRequest.newInstance();
            StoreTaskEx task = new StoreTaskEx(startupRequest, null);
            startupRequest.setUrl(Constants$StoreAPI.getStoreUrl());
            ResponseBean response = task.excute();
            if (response instanceof StartupResponse) {
                DeviceSession.getSession().setSign(((StartupResponse) response).sign_);
                DeviceSession.getSession().setHcrId(((StartupResponse) response).hcrId_);
            }
            storeRequestBean.setSign(DeviceSession.getSession().getSign());
            storeRequestBean.setHcrId(DeviceSession.getSession().getHcrId());
        }
    }

    /**
     * Removes the first literal match of the rspKey member, trying the leading-comma form first
     * and then the trailing-comma form. Both {"a":1,"rspKey":"K"} and {"rspKey":"K","a":1} become
     * {"a":1}. If rspKey is the only member, neither form matches and the text is returned
     * unchanged.
     */
    private static String delRspKey(String oriStr, String key) {
        Pattern pattern = Pattern.compile(",\"rspKey\":\"" + key + "\"", Pattern.LITERAL);
        Matcher matcher = pattern.matcher(oriStr);
        if (matcher.find()) {
            oriStr = matcher.replaceFirst(Matcher.quoteReplacement(""));
        } else {
            pattern = Pattern.compile("\"rspKey\":\"" + key + "\",", Pattern.LITERAL);
            matcher = pattern.matcher(oriStr);
            if (matcher.find()) {
                oriStr = matcher.replaceFirst(Matcher.quoteReplacement(""));
            }
        }

        return oriStr;
    }


    /**
     * hcrID错误或sign错误需要重新触发client.front
     */
    private boolean isReCallFront(ResponseBean response) {
        // Shared by onJsonParsed, which skips verification for these codes, and onExcuted, which
        // re-calls startup on them.
        return response.rtnCode_ == 1022 || response.rtnCode_ == 1021 || response.rtnCode_ == 1012 || response.rtnCode_ == 1011;
    }

    /**
     * Reports the time in milliseconds, device info from CrashHandler, the request URL and body,
     * and the response body. Any failure is only logged.
     */
    private void reportError(String url, String requestStr, String responseStr) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(Long.toString(System.currentTimeMillis()));
            CrashHandler crashHandler = new CrashHandler();
            crashHandler.collectDeviceInfo(UpdateApplication.getInstance().getAppContext());
            builder.append(crashHandler.toString());

            if (null != responseStr) {
                // \r\n is replaced before \n so that no carriage return is left in front of a
                // marker.
                responseStr = responseStr.replaceAll("\r\n", "---").replaceAll("\n", "---");
            }

            builder.append("JsonString error!\n\t").append("at").append(" request.body").append(':')
                    .append(url).append(", ").append(requestStr);
            builder.append("\n\t").append("at").append(" response.body").append(':').append(responseStr).append('\n');
            CrashReportReqBean reqBean = new CrashReportReqBean(builder.toString());
            StoreAgent.invokeStore(reqBean, null);

        } catch (Exception e) {
            AppLog.e(TAG, "reportError exception", e);
        }
    }

    protected String getUserAgent() {
        String userAgent = ApplicationSession.getUserAgent();
        return android.text.TextUtils.isEmpty(userAgent) ? super.getUserAgent() : userAgent;
    }

    /**
     * For a rejection code, the response is marked failed, the stale session values are cleared,
     * and ReCallFrontCallBack stores the fresh ones once the asynchronous startup request returns.
     */
    public void onExcuted(ResponseBean response) {
        if (reCallFrontTimes++ < 3) {
            if (!(request instanceof CrashReportReqBean) && !(request instanceof StartupRequest)) {
                if (isReCallFront(response)) { // hcrID错误或sign错误需要重新触发client.front
                    AppLog.e(TAG, "reCallFront, hcrID or sign error! method:" + request.method_);
                    DeviceSession.getSession().setHcrId(null);
                    DeviceSession.getSession().setSign(null);
                    response.responseCode = 1;
                    StoreTaskEx task = (StoreTaskEx) StoreAgent.invokeStore(StartupRequest.newInstance(), new ReCallFrontCallBack());
                    task.reCallFrontTimes = reCallFrontTimes;
                }
            }
        }
    }

    public void onJsonParsed(String reqJobj, String rspJobj, ResponseBean responseBean) {
        if (responseBean.responseCode != 0 || isReCallFront(responseBean) || responseBean.responseType == ResponseBean$ResponseDataType.FROM_CACHE) {
            return;
        }
        // A missing rspKey, a signature mismatch, or any exception, including a failed cast, marks
        // the response failed with responseCode 1.
        try {
            StoreRequestBean request = (StoreRequestBean) this.request;
            StoreResponseBean response = (StoreResponseBean) responseBean;
            if (null == response.rspKey_) {
                responseBean.responseCode = 1;
                AppLog.e(TAG, "onJsonParsed, rspKey is null, method:" + this.request.method_);
            } else {
                if (!checkRspKey(request.method_, reqJobj, rspJobj, response.rspKey_, request.salt_)) {
                    responseBean.responseCode = 1;
                    AppLog.e(TAG, "onJsonParsed, rspKey error, method:" + this.request.method_);
                }
            }
        } catch (Exception e) {
            responseBean.responseCode = 1;
            AppLog.e(TAG, "onJsonParsed error, method:" + this.request.method_, e);
        }
    }

    public void onRequest() {
        // checkSign runs first so that a needed sign and hcrId are set before sending.
        checkSign();

        if (!((StoreRequestBean) request).isBackgroundRequest) {
            DeviceSession.getSession().setLastRequestTime(System.currentTimeMillis());
        }
    }

    public void onResponseInvaild(String reqJobj, String rspJobj) {
        if (AppLog.isDebug()) {
            // reportError itself sends a CrashReportReqBean, so a bad response to a report would
            // otherwise trigger yet another report.
            if (!(request instanceof CrashReportReqBean)) {
                StringBuilder builder = new StringBuilder();
                builder.append(request.getUrl()).append(request.getStoreApi());
                reportError(builder.toString(), reqJobj, rspJobj);
            }
        }
    }

    /**
     * Returns true when the request should go to another address; in that case the URL is replaced
     * from its target's getter.
     */
    protected boolean onRetryCompleted(ResponseBean responseBean) {
        boolean ret = false;

        if (request instanceof StoreRequestBean) {
            StoreRequestBean request = (StoreRequestBean) this.request;

            // 已经切换到备用地址，不在切换(保持单次应用市场网络请求只用同一个地址)
            // 否则请求备份地址
            if (Constants$StoreAPI.isSwitchToBackupUrl()) {
                // Once the global flag is set, a request retries only if its target URL is
                // non-empty and differs from its current URL; for example, a UC request already on
                // getUCUrl() returns false.
                String backupUrl;
                if (request.target == StoreRequestBean$Target.UC) {
                    backupUrl = Constants$StoreAPI.getUCUrl();
                } else if (request.target == StoreRequestBean$Target.GameServer) {
                    backupUrl = Constants$StoreAPI.getGameServerUrl();
                } else {
                    backupUrl = Constants$StoreAPI.getStoreUrl();
                }

                if (!android.text.TextUtils.isEmpty(backupUrl)) {
                    ret = !backupUrl.equals(request.getUrl());
                }
            } else {
                // IO，连接，未知异常时切换到备用地址
                if (request.target == StoreRequestBean$Target.Store
                        &&
                        (responseBean.errCause == ResponseBean$ErrorCause.IO_EXCEPTION ||
                                responseBean.errCause == ResponseBean$ErrorCause.CONNECT_EXCEPTION ||
                                responseBean.errCause == ResponseBean$ErrorCause.UNKNOWN_EXCEPTION)) {
                    // The flag is global, so later requests go straight to the first branch; any
                    // other target or error cause returns false.
                    Constants$StoreAPI.setSwitchToBackupUrl(true);
                    ret = true;
                }
            }

            if (ret) {
                AppLog.d(TAG, "onRetryCompleted, trans to backupUrl");
                if (request.target == StoreRequestBean$Target.UC) {
                    request.setUrl(Constants$StoreAPI.getUCUrl());
                } else if (request.target == StoreRequestBean$Target.GameServer) {
                    request.setUrl(Constants$StoreAPI.getGameServerUrl());
                } else {
                    request.setUrl(Constants$StoreAPI.getStoreUrl());
                }
                // Resetting the inherited counter gives the new address a full round of retries.
                retryTimes = 0;
            }
        }

        return ret;
    }
}
