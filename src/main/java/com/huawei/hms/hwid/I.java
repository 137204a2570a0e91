/*
 * Completes a task-based API call that has no result value. The response string goes through E.a,
 * and success is judged from the result code it yields or, when that is absent, from the transport
 * status. The task is then resolved with null or failed with an ApiException carrying the code and
 * message. Finally an exit event with the same code is reported to analytics.
 */
package com.huawei.hms.hwid;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.common.utils.HiAnalyticsUtil;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;

import unnamed.TaskCompleter;

public class I extends TaskApiCall<G, Void> {
    public I(String uri, String transactionId, String requestJson) {
        super(uri, transactionId, requestJson);
    }

    @Override
    public void doExecute(G client, ResponseErrorCode errorCode, String response, TaskCompleter<Void> completionSource) {
        E parsedResponse = E.a(response);
        Integer rtnCode = parsedResponse.a();
        String errMsg = parsedResponse.b();
        // With no code in the response, the transport's error code and reason are used instead, so
        // the exception and the analytics report still get a code.
        if (rtnCode == null) {
            rtnCode = errorCode.getErrorCode();
            errMsg = errorCode.getErrorReason();
        }
        // Success is tested on the raw parsed code, not the substituted one, so a missing code
        // defers to getStatusCode rather than getErrorCode.
        if (a(errorCode, parsedResponse.a())) {
            completionSource.setResult(null);
        } else {
            completionSource.setException(new ApiException(new Status(rtnCode, errMsg)));
        }
        // The exit report runs after the task is completed on both branches.
        HiAnalyticsClient.reportExit(client.getContext(), getUri(), getTransactionId(), HiAnalyticsUtil.getHiAnalyticsStatus(rtnCode), rtnCode);
    }

    // Falls back to the transport status code when the response carries no result code
    public final boolean a(ResponseErrorCode errorCode, Integer resultCode) {
        if (resultCode == null) {
            return errorCode.getStatusCode() == 0;
        } else if (resultCode.intValue() == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getApiLevel() {
        return 1;
    }
}
