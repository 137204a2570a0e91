/*
 * An abstract receiver that turns CMS match broadcasts into subclass callbacks. A CMS_Match
 * broadcast is accepted only while the CmsManager is enabled. Its extras are read and handed to an
 * executor as a MatchResultTask, which calls onUploadResult for task 1001 and onOnlineStatusResult
 * for task 1005 on the executor thread; task 1002 is only logged. A cms_finish broadcast calls
 * onContactsFinished directly on the receiving thread with its code, message and size.
 */
package com.huawei.remoteassistant.cms.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.IntentBundleHelper;
import unnamed.Logger2;
import unnamed.ExecutorProvider;

public abstract class CMSMatchReceiver extends BroadcastReceiver {

    /**
     * Copies the extras into fields, so run uses them after onReceive has returned.
     */
    private final class MatchResultTask implements Runnable {
        private int resultCode = 0;
        private String resultMessage = null;
        private int taskId = 0;

        private MatchResultTask(int taskId, int resultCode, String resultMessage, int matchSize) {
            this.taskId = taskId;
            this.resultCode = resultCode;
            this.resultMessage = resultMessage;
        }

        @Override
        public void run() {
            try {
                if (1002 == this.taskId) {
                    Logger2.verbose(CMSMatchReceiver.class.getSimpleName(), "TASK_GETCONTACTS");
                    Logger2.verbose(CMSMatchReceiver.class.getSimpleName(), "TASK_GETCONTACTS resultMessage=" + this.resultMessage + ".");
                } else if (1001 == this.taskId) {
                    Logger2.verbose(CMSMatchReceiver.class.getSimpleName(), "TASK_SYNCCONTACTS");
                    Logger2.verbose(CMSMatchReceiver.class.getSimpleName(), "TASK_SYNCCONTACTS resultMessage=" + this.resultMessage + ".");
                    CMSMatchReceiver.this.onUploadResult(this.resultCode, this.resultMessage);
                } else if (1005 == this.taskId) {
                    Logger2.verbose(CMSMatchReceiver.class.getSimpleName(), "TASK_GETONLINE");
                    Logger2.verbose(CMSMatchReceiver.class.getSimpleName(), "TASK_GETONLINE resultMessage=" + this.resultMessage + ".");
                    CMSMatchReceiver.this.onOnlineStatusResult(this.resultCode, this.resultMessage);
                }
            } catch (RuntimeException e) {
                Logger2.error(CMSMatchReceiver.class.getSimpleName(), "ReceiverHandlerThread exception");
            }
        }
    }

    public abstract void onContactsFinished(int resultCode, String resultMessage, int resultSize);

    public abstract void onOnlineStatusResult(int resultCode, String resultMessage);

    public abstract void onUploadResult(int resultCode, String resultMessage);

    protected CMSMatchReceiver() {
        Logger2.verbose(CMSMatchReceiver.class.getSimpleName(), "CMSMatchReceiver was created");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast is ignored if the context, the intent or the action is missing.
        if (context != null && intent != null && intent.getAction() != null) {
            try {
                CmsInitializer.init(context);
                String action = intent.getAction();
                // If the manager is disabled, a CMS_Match broadcast falls through to the
                // cms_finish test, fails it and is dropped.
                if ("com.huawei.intent.action.CMS_Match".equals(action) && CmsInitializer.getCmsManager().isEnabled()) {
                    Logger2.verbose(CMSMatchReceiver.class.getSimpleName(), " ----------------------------------CMSMatchReceiver onReceive    PACKAGE_CMS_MATCH ");
                    // Missing int extras default to 0, and the message may be null.
                    int taskId = IntentBundleHelper.getIntExtra(intent, "taskinfo_name", 0);
                    int resultCode = IntentBundleHelper.getIntExtra(intent, "result_code", 0);
                    String resultMessage = IntentBundleHelper.getStringExtra(intent, "result_message");
                    int matchSize = IntentBundleHelper.getIntExtra(intent, "result_size", 0);
                    Logger2.verbose(CMSMatchReceiver.class.getSimpleName(), "ReceiverHandlerThread");
                    ExecutorProvider.getExecutor().execute(new MatchResultTask(taskId, resultCode, resultMessage, matchSize));
                    return;
                }
                // cms_finish is not checked against isEnabled, and its callback runs on the
                // receiver thread rather than the executor.
                if ("com.huawei.intent.action.cms_finish".equals(action)) {
                    Logger2.verbose(CMSMatchReceiver.class.getSimpleName(), "CMSMatchReceiver onReceive    PACKAGE_CMS_GETCONTACT_FINISH ");
                    onContactsFinished(IntentBundleHelper.getIntExtra(intent, "result_code", 0), IntentBundleHelper.getStringExtra(intent, "result_message"), IntentBundleHelper.getIntExtra(intent, "result_size", 0));
                }
            } catch (RuntimeException e) {
                Logger2.error(CMSMatchReceiver.class.getSimpleName(), "CMSAppInit init exception");
            }
        }
    }
}
