/*
 * Completes a task with an SnsOutIntent built from the raw reply. On a zero error code it attaches
 * any Intent returned with the reply and adds its URI to the string given to the callback. On a
 * non-zero code it fails the task with an ApiException instead. The exit is reported through
 * SnsClientImpl in both cases, and the result is logged under the tag "SnsTaskApiCall".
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

public class SnsTaskApiCall extends TaskApiCall<SnsHmsClient, SnsOutIntent> {
    SnsClient.Callback callback;

    private SnsClientImpl clientImpl;
    private String uri;

    public SnsTaskApiCall(String moduleName, String apiName) {
        super(moduleName, apiName);
    }

    /**
     * Only this constructor sets callback, clientImpl and uri; uri is the module name.
     */
    public SnsTaskApiCall(String moduleName, String apiName, SnsClient.Callback callback, SnsClientImpl clientImpl) {
        super(moduleName, apiName);
        this.callback = callback;
        this.clientImpl = clientImpl;
        this.uri = moduleName;
    }

    @Override
    protected void doExecute(SnsHmsClient paramSnsHmsClient, ResponseErrorCode errorCode, String result, TaskCompleter<SnsOutIntent> completer) {
        HMSLog.i("SnsTaskApiCall", "onResult " + result);
        // The output wraps the unmodified result and is created before the exit report and before
        // result can be reassigned.
        SnsOutIntent output = new SnsOutIntent(result);

        String transId = getTransactionId();
        int statusCode = errorCode.getStatusCode();
        int errorCode1 = errorCode.getErrorCode();
        // Reported before the branch, so both success and failure reach the exit report.
        clientImpl.biReportExit(uri, transId, statusCode,errorCode1);

        if (errorCode.getErrorCode() == 0) {
            Parcelable parcelable = errorCode.getParcelable();
            // Any Parcelable that is not an Intent is ignored, and the output then carries no
            // intent.
            if (parcelable instanceof Intent) {
                Intent intent = (Intent) parcelable;
                // The result "{}" with an intent becomes "{}uri" followed by toUri(0) of that
                // intent; only the log and the callback see this string.
                result= result + "uri" + intent.toUri(0);
                HMSLog.i("SnsTaskApiCall", "onResult "+ result);

                output.setIntent(intent);
            }
            // The task succeeds even when no Intent was attached.
            completer.setResult(output);
            if (callback != null) {
                callback.notify(result);
            }
        } else {
            // The ApiException's Status carries the service's error code and reason.
            completer.setException(new ApiException(new Status(errorCode.getErrorCode(),
                errorCode.getErrorReason())));
            if (callback != null) {
                callback.notify("error " + errorCode.getErrorReason());
            }

        }

    }
}
