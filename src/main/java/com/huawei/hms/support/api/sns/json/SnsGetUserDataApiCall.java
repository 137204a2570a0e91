/*
 * Turns the service reply for this call into a UserDataResp task result: it first reports the
 * call's exit through the shared SnsClientImpl, then completes the task with a UserDataResp parsed
 * from the JSON result or fails it with an ApiException. In each branch an optional callback is
 * also told the outcome as a plain string.
 */
package com.huawei.hms.support.api.sns.json;

import android.text.TextUtils;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.sns.internal.UserDataResp;
import com.huawei.hms.utils.JsonUtil;

import unnamed.TaskCompleter;

public class SnsGetUserDataApiCall extends TaskApiCall<SnsHmsClient, UserDataResp> {
    /**
     * Optional listener; it receives the raw JSON on success, or "error " followed by the reason
     * on failure.
     */
    SnsClient.Callback callback;

    private SnsClientImpl clientImpl;
    private String uri;

    public SnsGetUserDataApiCall(String moduleName, String apiName) {
        super(moduleName, apiName);
    }

    /**
     * Only this constructor sets callback, clientImpl and uri; uri takes the module name and is
     * reused when the exit is reported.
     */
    public SnsGetUserDataApiCall(String moduleName, String apiName, SnsClient.Callback callback, SnsClientImpl clientImpl) {
        super(moduleName, apiName);
        this.callback = callback;
        this.clientImpl = clientImpl;
        this.uri = moduleName;
    }

    @Override
    protected void doExecute(SnsHmsClient paramSnsHmsClient, ResponseErrorCode errorCode, String result, TaskCompleter<UserDataResp> completer) {
        String transId = getTransactionId();
        int statusCode = errorCode.getStatusCode();
        int errorCode1 = errorCode.getErrorCode();
        // The exit is reported before the task is completed, with both the status code and the
        // error code, so failed calls are reported as well.
        clientImpl.biReportExit(uri, transId, statusCode,errorCode1);
        // Only the error code decides success; the status code is reported but not checked here.
        if (errorCode.getErrorCode() == 0) {
            // An empty result on success completes the task with an empty UserDataResp.
            if (!TextUtils.isEmpty(result)) {
                IMessageEntity iMessageEntity = JsonUtil
                    .jsonToEntity(result, new UserDataResp());
                // The task gets this result only when the parsed entity is a UserDataResp.
                if (iMessageEntity instanceof UserDataResp) {
                    completer.setResult((UserDataResp) iMessageEntity);
                }
                if (callback != null) {
                    callback.notify(result);
                }
            } else {
                completer.setResult(new UserDataResp());
                if (callback != null) {
                    callback.notify(result);
                }
            }
        } else {
            // The ApiException carries the service's error code and reason in its Status, so
            // callers of the task see the same values the callback gets.
            completer.setException(new ApiException(new Status(errorCode.getErrorCode(),
                    errorCode.getErrorReason())));
            if (callback != null) {
                callback.notify("error " + errorCode.getErrorReason());
            }
        }
    }
}
