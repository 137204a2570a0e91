package com.huawei.hms.support.api.sns.json;

import android.text.TextUtils;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.sns.UserUnreadMsg;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.JsonUtil;

import unnamed.TaskCompleter;

/**
 * Completes a task with a parsed UserUnreadMsg when the service reports error code 0, otherwise
 * fails it with an ApiException; the optional callback gets the raw JSON or an "error" text.
 */
public class SnsGetUserCountApiCall extends TaskApiCall<SnsHmsClient, UserUnreadMsg> {
    SnsClient.Callback callback;

    private SnsClientImpl clientImpl;
    private String uri;

    /**
     * This constructor leaves clientImpl null, so doExecute would throw at the report step; use
     * the four-argument form for calls that run.
     */
    public SnsGetUserCountApiCall(String moduleName, String apiName) {
        super(moduleName, apiName);
    }

    public SnsGetUserCountApiCall(String moduleName, String apiName, SnsClient.Callback callback, SnsClientImpl clientImpl) {
        super(moduleName, apiName);
        this.callback = callback;
        this.clientImpl = clientImpl;
        this.uri = moduleName;
    }

    @Override
    protected void doExecute(SnsHmsClient paramSnsHmsClient, ResponseErrorCode errorCode, String result, TaskCompleter<UserUnreadMsg> completer) {
        HMSLog
            .i("SnsGetUserCountApiCall", "onResult " + result);
        String transId = getTransactionId();
        int statusCode = errorCode.getStatusCode();
        int errorCode1 = errorCode.getErrorCode();
        // The exit is reported before any parsing, so it is recorded for success and failure
        // alike.
        clientImpl.biReportExit(uri, transId, statusCode,errorCode1);
        if (errorCode.getErrorCode() == 0) {
            // With an empty result on success the task is never completed and the callback is not
            // told.
            if (!TextUtils.isEmpty(result)) {
                IMessageEntity iMessageEntity = JsonUtil
                    .jsonToEntity(result, new UserUnreadMsg());
                // If parsing yields something other than UserUnreadMsg, no result is set but the
                // callback still gets the raw string.
                if (iMessageEntity instanceof UserUnreadMsg) {
                    completer.setResult((UserUnreadMsg) iMessageEntity);
                }
                if (callback != null) {
                    callback.notify(result);
                }
            }
        } else {
            completer.setException(new ApiException(new Status(errorCode.getErrorCode(),
                    errorCode.getErrorReason())));
             if (callback != null) {
                callback.notify("error " + errorCode.getErrorReason());
            }
        }
    }
}
