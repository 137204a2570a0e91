/*
 * Android Handler tied to one store task that passes a ResponseBean carried in a message on to
 * that task's notifyResult.
 */
package com.huawei.updatesdk.sdk.service.storekit;

import android.os.Handler;
import android.os.Message;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.AppLog;
import com.huawei.updatesdk.sdk.service.storekit.bean.ResponseBean;

class TaskCacheHandler extends Handler {
    private StoreTask task;

    public TaskCacheHandler(StoreTask task) {
        this.task = task;
    }

    public void handleMessage(Message msg) {
        // Messages with a null or non-ResponseBean obj are ignored.
        if (msg.obj != null && (msg.obj instanceof ResponseBean)) {
            if (AppLog.isDebug()) {
                AppLog.d("StoreAgent", "handleMessage, notify from cache:" + this.task.request.method_ + ", SessionID:" + this.task.request.sessionID);
            }
            this.task.notifyResult((ResponseBean) msg.obj);
        }
    }
}
