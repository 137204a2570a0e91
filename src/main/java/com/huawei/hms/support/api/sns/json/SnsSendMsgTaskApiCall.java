/*
 * Completes a task with an SnsOutIntent built from the reply. It logs the result, reports the exit
 * through SnsClientImpl and wraps the raw result. When the error code is zero, any Intent returned
 * with the reply is attached and its URI is appended to the string sent to the callback. A
 * non-zero code fails the task with an ApiException instead.
 */
package com.huawei.hms.support.api.sns.json;

import android.content.Intent;
import android.os.Parcelable;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.sns.json.SnsOutIntent;
import com.huawei.hms.support.log.HMSLog;

import unnamed.TaskCompleter;

public class SnsSendMsgTaskApiCall extends TaskApiCall<SnsHmsClient, SnsOutIntent> {

    SnsClient.Callback callback;

    private SnsClientImpl clientImpl;
    private String uri;

    public SnsSendMsgTaskApiCall(String moduleName, String apiName) {
        super(moduleName, apiName);
    }

    /**
     * Only this constructor sets callback, clientImpl and uri; uri holds the module name used in
     * the exit report.
     */
    public SnsSendMsgTaskApiCall(String moduleName, String apiName, SnsClient.Callback callback, SnsClientImpl clientImpl) {
        super(moduleName, apiName);
        this.callback = callback;
        this.clientImpl = clientImpl;
        this.uri = moduleName;
    }

    @Override
    protected void doExecute(SnsHmsClient paramSnsHmsClient, ResponseErrorCode errorCode, String result, TaskCompleter<SnsOutIntent> completer) {
        HMSLog.i("SnsTaskApiCall", "onResult " + result);
        String transId = getTransactionId();
        int statusCode = errorCode.getStatusCode();
        int errorCode1 = errorCode.getErrorCode();
        clientImpl.biReportExit(uri, transId, statusCode,errorCode1);

        // Created from the raw result before result is reassigned below; reassigning the local
        // does not change the argument already passed here.
        SnsOutIntent output = new SnsOutIntent(result);
        if (errorCode.getErrorCode() == 0) {
            // The reply may carry a Parcelable; only an Intent is attached, and with anything else
            // no intent is set on the output.
            Parcelable parcelable = errorCode.getParcelable();
            if (parcelable instanceof Intent) {
                Intent intent = (Intent) parcelable;
                // For example, a result of "{}" becomes "{}uri" followed by the intent's URI
                // string from toUri(0); this longer string goes to the log and the callback.
                result= result + "uri" + intent.toUri(0);
                HMSLog.i("SnsTaskApiCall", "onResult "+ result);
                output.setIntent(intent);
            }
            // The task succeeds even when no Intent came back.
            completer.setResult(output);
            if (callback != null) {
                callback.notify(result);
            }
        } else {
            // On failure the output built above is not used, and the task fails with the error
            // code and reason.
            completer.setException(new ApiException(new Status(errorCode.getErrorCode(),
                errorCode.getErrorReason())));
            if (callback != null) {
                callback.notify("error " + errorCode.getErrorReason());
            }

        }
    }

}
