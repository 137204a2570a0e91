/*
 * Runs one ManagerTask as a Runnable by switching on its process type: INSTALL tasks go to
 * InstallProcess.installProcess with the stored context, and every other type does nothing.
 */
package com.huawei.updatesdk.support.pm;

import android.content.Context;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.AppLog;

public class PackageManagerRunnable implements Runnable {
    private static final String TAG = "PackageManagerRunnable";
    private Context context;
    private ManagerTask task;

    public PackageManagerRunnable(Context context,ManagerTask task){
        this.context = context;
        this.task = task;
    }

    @Override
    public void run() {
        // task must be non-null, since it is dereferenced here before the switch.
        AppLog.d(TAG,"PackageManagerRunnable run!!!!" + task.toString());
        switch (task.processType) {
            case INSTALL:
                InstallProcess.installProcess(context,task);
                break;
            default:
                break;
        }
    }
}
