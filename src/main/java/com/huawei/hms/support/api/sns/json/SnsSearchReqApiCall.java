/*
 * Turns the service reply for this call into a UserSearchResp task result. The call's exit is
 * reported through SnsClientImpl. Then, when the error code is zero, non-empty JSON is parsed into
 * the result. Otherwise the task fails with an ApiException. An optional callback receives the raw
 * result or an "error "-prefixed reason.
 */
package com.huawei.hms.support.api.sns.json;

import android.text.TextUtils;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.sns.internal.UserSearchResp;
import com.huawei.hms.utils.JsonUtil;

import unnamed.TaskCompleter;

public class SnsSearchReqApiCall extends TaskApiCall<SnsHmsClient, UserSearchResp> {
    SnsClient.Callback callback;

    private SnsClientImpl clientImpl;
    private String uri;

    public SnsSearchReqApiCall(String moduleName, String apiName) {
        super(moduleName, apiName);
    }

    /**
     * Only this constructor sets callback, clientImpl and uri, with uri set to the module name.
     */
    public SnsSearchReqApiCall(String moduleName, String apiName, SnsClient.Callback callback, SnsClientImpl clientImpl) {
        super(moduleName, apiName);
        this.callback = callback;
        this.clientImpl = clientImpl;
        this.uri = moduleName;
    }

    @Override
    protected void doExecute(SnsHmsClient paramSnsHmsClient, ResponseErrorCode errorCode, String result, TaskCompleter<UserSearchResp> completer) {
        String transId = getTransactionId();
        int statusCode = errorCode.getStatusCode();
        int errorCode1 = errorCode.getErrorCode();
        // The exit is reported whatever the outcome, before the task is completed.
        clientImpl.biReportExit(uri, transId, statusCode,errorCode1);
        if (errorCode.getErrorCode() == 0) {
            // An empty result on success is not parsed and sets no task result here.
            if (!TextUtils.isEmpty(result)) {
                IMessageEntity iMessageEntity = JsonUtil
                    .jsonToEntity(result, new UserSearchResp());
                // The task gets this result only when the parsed entity is a UserSearchResp.
                if (iMessageEntity instanceof UserSearchResp) {
                    completer.setResult((UserSearchResp) iMessageEntity);
                }
            }
            // The raw result string is passed on even when it was empty.
            if (callback != null) {
                callback.notify(result);
            }
        } else {
            // Status holds the service's error code and reason.
            completer.setException(new ApiException(new Status(errorCode.getErrorCode(),
                    errorCode.getErrorReason())));
            if (callback != null) {
                callback.notify("error " + errorCode.getErrorReason());
            }
        }
    }
}
