/*
 * Turns the service reply for this call into a GetIMStatusResp task result. It logs the raw
 * result, reports the exit through SnsClientImpl, then either parses non-empty JSON into the task
 * result or fails the task with an ApiException built from the error code and reason. An optional
 * callback is given the raw result or an "error "-prefixed reason.
 */
package com.huawei.hms.support.api.sns.json;

import android.text.TextUtils;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.sns.internal.GetIMStatusResp;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.JsonUtil;

import unnamed.TaskCompleter;

public class SnsImStateApiCall extends TaskApiCall<SnsHmsClient, GetIMStatusResp> {
    SnsClient.Callback callback;

    private SnsClientImpl clientImpl;
    private String uri;

    public SnsImStateApiCall(String moduleName, String apiName) {
        super(moduleName, apiName);
    }

    /**
     * Only this constructor sets callback, clientImpl and uri; uri takes the module name passed to
     * the exit report.
     */
    public SnsImStateApiCall(String moduleName, String apiName, SnsClient.Callback callback, SnsClientImpl clientImpl) {
        super(moduleName, apiName);
        this.callback = callback;
        this.clientImpl = clientImpl;
        this.uri = moduleName;
    }

    @Override
    protected void doExecute(SnsHmsClient paramSnsHmsClient, ResponseErrorCode errorCode, String result, TaskCompleter<GetIMStatusResp> completer) {
        // The raw result is logged first, before the outcome is checked, so failed replies are
        // logged too.
        HMSLog
            .i("SnsImStateApiCall", "onResult " + result);
        String transId = getTransactionId();
        int statusCode = errorCode.getStatusCode();
        int errorCode1 = errorCode.getErrorCode();
        // Reported before branching on the outcome, with both the status and the error code.
        clientImpl.biReportExit(uri, transId, statusCode,errorCode1);
        if (errorCode.getErrorCode() == 0) {
            // Only non-empty JSON is parsed; with an empty result on success, this method sets no
            // task result.
            if (!TextUtils.isEmpty(result)) {
                IMessageEntity iMessageEntity = JsonUtil
                    .jsonToEntity(result, new GetIMStatusResp());
                if (iMessageEntity instanceof GetIMStatusResp) {
                    completer.setResult((GetIMStatusResp) iMessageEntity);
                }
            }
            // The callback gets the raw result whether or not it was parsed into a
            // GetIMStatusResp.
            if (callback != null) {
                    callback.notify(result);
            }
        } else {
            // A non-zero error code fails the task with that code and its reason.
            completer.setException(new ApiException(new Status(errorCode.getErrorCode(),
                    errorCode.getErrorReason())));
            if (callback != null) {
                callback.notify("error " + errorCode.getErrorReason());
            }
        }
    }
}
