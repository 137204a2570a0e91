/*
 * Asks the platform SNS client for an intent that opens a multi-choice friend selector, then
 * launches it from the given activity with request code 1030. The result arrives through that
 * activity's result callback. Failures, null results and launch errors are only reported to
 * analytics, and nothing is returned to the caller.
 */
package com.huawei.remoteassistant;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.entity.sns.internal.FriendSelectorIntentReq;
import com.huawei.hms.support.api.entity.sns.json.SnsOutIntent;
import com.huawei.hms.support.api.sns.json.Sns;
import com.huawei.hms.support.api.sns.json.SnsClient;
import com.huawei.remoteassistant.system.HiAnalyticsManager;

import unnamed.FailureCallback;
import unnamed.OnSuccessListener;
import unnamed.Task;

public class SnsHelper {
    /**
     * The activity is captured by the success listener and used after the asynchronous task
     * completes, so it must still be able to start activities then.
     */
    public static void openFriendSelector(final Activity activity) {
        SnsClient cli = Sns.getSnsClient(activity, null);
        FriendSelectorIntentReq req = new FriendSelectorIntentReq();
        // False allows more than one friend to be picked.
        req.setSingleChoice(false);
        // Launching the selector is handled by the success listener added further down, not by
        // this one.
        Task<SnsOutIntent> task = cli.getFriendSelectorIntent(req, new OnSuccessListener<SnsOutIntent>() {
            @Override
            public void onSuccess(SnsOutIntent snsOutIntent) {
            }
        });
        task.addOnFailureListener(new FailureCallback() {
            @Override
            public void onFailure(Exception exp) {
                // An ApiException carries a status code, which is included in the log. Any other
                // failure is logged without a code.
                if (exp instanceof ApiException) {
                    ApiException snsexp = (ApiException) exp;
                    HiAnalyticsManager.reportLog("SnsHelper", "getFriendSelectorIntent  onFailure errorCode:" + snsexp.getStatusCode());
                } else {
                    HiAnalyticsManager.reportLog("SnsHelper", "getFriendSelectorIntent  onFailure");
                }
            }
        });
        task.addOnSuccessListener(new OnSuccessListener<SnsOutIntent>() {
            @Override
            public void onSuccess(SnsOutIntent snsOutIntent) {
                // A null outcome or a null intent ends the flow after a log entry, and no selector
                // is shown.
                if (snsOutIntent == null) {
                    HiAnalyticsManager.reportLog("SnsHelper", "getFriendSelectorIntent OnSuccess snsOutIntent == null");
                    return;
                }
                Intent intent = snsOutIntent.getIntent();
                if (intent == null) {
                    HiAnalyticsManager.reportLog("SnsHelper", "getFriendSelectorIntent OnSuccess intent == null");
                    return;
                }
                try {
                    // Request code 1030 identifies this result in the activity's result callback.
                    // A launch failure, such as no matching activity, is only logged.
                    activity.startActivityForResult(intent, 1030);
                } catch (Exception e) {
                    HiAnalyticsManager.reportLog("SnsHelper", "getFriendSelectorIntent OnSuccess startActivityForResult Exception");
                }
            }
        });
    }
}
